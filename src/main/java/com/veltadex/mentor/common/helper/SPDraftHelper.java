/*
 * Keeps a list of draft models as one JSON array under a single SharedPreferences key, and reads
 * and rewrites the whole array on every save, read or clear. Entries are matched through the
 * model's own equals(SPBaseModel) overload. A save therefore replaces a matching entry by removing
 * it and appending the new one at the end. The only state held is the key, so each call starts
 * again from what is stored.
 */
package com.veltadex.mentor.common.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;
import com.veltadex.mentor.common.model.util.ListUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SharedPreferences 草稿存储的帮助类<br/>
 * 1. 使用前先实现 SPBaseModel 并实现自定义的 equals 方法<br/>
 * 2. 使用：初始化-&gt;保存-&gt;读取-&gt;删除<br/>
 */
public class SPDraftHelper<T extends SPDraftHelper.SPBaseModel> {

    /**
     * SharedPreferences key
     */
    private final String key;

    /**
     * 构造函数
     *
     * @param key SharedPreferences key
     */
    public SPDraftHelper(String key) {
        this.key = key;
    }

    /**
     * 保存至 SharedPreferences<br/>
     * 1. 存在则覆盖<br/>
     * 2. 否则追加在 SPModelList 尾部<br/>
     *
     * @param newSpModel 需要保存的 model 对象
     */
    public void saveSPModel(T newSpModel) {
        // With an empty key nothing is read or written.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (newSpModel == null) {
            return;
        }
        Gson gson = new Gson();
        String json = SharedPreferencesHelper.INSTANCE.getString(key);
        // The element type comes from the argument's runtime class, so every stored entry is
        // rebuilt as that class; no stored value yields a null list.
        List<T> SPModelList = gson.fromJson(json, new ListType(newSpModel.getClass()));
        if (SPModelList == null) {
            SPModelList = new ArrayList<>();
        } else {
            // 存在则移除旧对象
            remove(SPModelList, newSpModel);
        }
        // 追加新对象
        SPModelList.add(newSpModel);
        // The entire list is written back, replacing the previous array.
        SharedPreferencesHelper.INSTANCE.putString(
                key,
                gson.toJson(SPModelList)
        );
    }

    /**
     * 读取 SharedPreferences
     *
     * @param spModel 用于本地匹配的 model 对象
     * @return 读取结果
     */
    public T readSPModel(T spModel) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (spModel == null) {
            return null;
        }
        String json = SharedPreferencesHelper.INSTANCE.getString(key);
        // A null or empty stored string gives a null list, handled just below.
        List<T> SPModelList = new Gson().fromJson(json, new ListType(spModel.getClass()));
        if (SPModelList == null) {
            return null;
        }
        for (T t : SPModelList) {
            // Returns the stored copy of the first match, not the argument itself.
            if (t.equals(spModel)) {
                return t;
            }
        }
        return null;
    }

    /**
     * 清理 SharedPreferences 中的 model 对象
     *
     * @param spModel 需要被清理的 model 对象
     */
    public void clearSPModel(T spModel) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (spModel == null) {
            return;
        }
        Gson gson = new Gson();
        String json = SharedPreferencesHelper.INSTANCE.getString(key);
        List<T> SPModelList = gson.fromJson(json, new ListType(spModel.getClass()));
        // Nothing is written back when no entry matched or the list is null or empty.
        if (remove(SPModelList, spModel)) {
            SharedPreferencesHelper.INSTANCE.putString(
                    key,
                    gson.toJson(SPModelList)
            );
        }
    }

    /**
     * 对于内存中的 SPModelList 进行自定义的遍历
     *
     * @param spModelList 待遍历的列表
     * @param matchModel  自定义匹配 model 对象
     * @return 是否有变化
     */
    private boolean remove(List<T> spModelList, T matchModel) {
        // Stops at the first match, so any later duplicates stay in the list.
        if (!ListUtils.isEmpty(spModelList) && matchModel != null) {
            Iterator<T> iterator = spModelList.iterator();
            while (iterator.hasNext()) {
                T t = iterator.next();
                if (t.equals(matchModel)) {
                    // 移除元素
                    iterator.remove();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * List 类型，用于 fromJson 时的参数
     */
    private final class ListType implements ParameterizedType {

        private final Class raw;
        private final Type[] args;

        /**
         * Describes List<elementType> so Gson builds typed elements rather than generic maps.
         */
        private ListType(Type elementType) {
            raw = List.class;
            args = new Type[1];
            args[0] = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            // List is a top-level type, so it has no owner.
            return null;
        }

    }

    /**
     * Implementers define draft identity with this overload; the calls here resolve to it rather
     * than to Object.equals.
     */
    public interface SPBaseModel {

        boolean equals(SPBaseModel spBaseModel);

    }

}
