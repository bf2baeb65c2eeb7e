/*
 * Keeps one popup's analytics context (scene, view scene, scene id and name, owner id and name)
 * and builds its property map at most once. Setters for the four id and name fields each call
 * trackPopupViewScreen, which returns early until all four are non-null and then builds the map
 * and sets a latch. init does not trigger building, so call it before the last of those four
 * fields is set, because scene and viewScene are read at that moment. For example, setScene("a",
 * "b") then setOwnerId(7) still waits, and setOwnerName("x") builds the map with owner_id "7".
 */
package com.veltadex.mentor.feature.sensorsanalytics.controller.helper;

import com.veltadex.mentor.common.util.UidUtil;
import com.veltadex.mentor.feature.sensorsanalytics.model.SaPropertyKey;

import java.util.HashMap;

public final class SaAppPopupViewHelper {

    public static final String EMPTY_VALUE = "";

    private String scene;
    private String viewScene;
    private String sceneId;
    private String sceneName;
    private String ownerId;
    private String ownerName;

    /**
     * Latch that makes building one-shot: once true, later setter calls still update the fields
     * but never rebuild the map.
     */
    private boolean haveTrackedPopupViewScreen = false;

    /**
     * Only stores values and never triggers building; a null scene or viewScene here still lets
     * the map be built, with null values under those keys.
     */
    public void init(String scene, String viewScene) {
        this.scene = scene;
        this.viewScene = viewScene;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
        trackPopupViewScreen();
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
        trackPopupViewScreen();
    }

    public void setScene(String sceneId, String sceneName) {
        this.sceneId = sceneId;
        this.sceneName = sceneName;
        trackPopupViewScreen();
    }

    /**
     * The empty string counts as set because the check is only for null, so this lets building go
     * ahead when no scene applies.
     */
    public void setEmptyScene() {
        this.sceneId = EMPTY_VALUE;
        this.sceneName = EMPTY_VALUE;
        trackPopupViewScreen();
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
        trackPopupViewScreen();
    }

    /**
     * A null Integer becomes the empty string, which marks the owner id as set rather than leaving
     * it missing.
     */
    public void setOwnerId(Integer ownerId) {
        setOwnerId(ownerId == null ? EMPTY_VALUE : String.valueOf(ownerId));
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
        trackPopupViewScreen();
    }

    public void setOwner(String ownerId, String ownerName) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        trackPopupViewScreen();
    }

    public void setOwner(Integer ownerId, String ownerName) {
        this.ownerId = (ownerId == null ? EMPTY_VALUE : String.valueOf(ownerId));
        this.ownerName = ownerName;
        trackPopupViewScreen();
    }

    public void setEmptyOwner() {
        this.ownerId = EMPTY_VALUE;
        this.ownerName = EMPTY_VALUE;
        trackPopupViewScreen();
    }

    public String getScene() {
        return scene;
    }

    public String getViewScene() {
        return viewScene;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    // Builds the popup properties only once, after scene and owner are all set
    private void trackPopupViewScreen() {
        // Returns after the first build, so a late setOwner or setScene call cannot change what
        // was already built.
        if (this.haveTrackedPopupViewScreen) {
            return;
        }
        // Any one of the four still null means not ready yet; the next setter call tries again.
        if (this.sceneId == null ||
                this.sceneName == null ||
                this.ownerId == null ||
                this.ownerName == null) {
            return;
        }
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(SaPropertyKey.PLATFORM, "App");
        properties.put(SaPropertyKey.USER_ID, UidUtil.getUid());
        properties.put(SaPropertyKey.SCENE, scene);
        properties.put(SaPropertyKey.VIEW_SCENE, viewScene);
        properties.put(SaPropertyKey.SCENE_ID, sceneId);
        properties.put(SaPropertyKey.SCENE_NAME, sceneName);
        properties.put(SaPropertyKey.OWNER_ID, ownerId);
        properties.put(SaPropertyKey.OWNER_NAME, ownerName);
        // Set only after every put succeeds, so the latch is never set without a full map.
        this.haveTrackedPopupViewScreen = true;
    }

}
