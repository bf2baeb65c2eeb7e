// Stand-in for the Easemob helpdesk EaseUI ChatFragment, not served by any registry (AndroidX
// fragment; views built in code). Shows the conversation with the peer named by the arguments
// (IntentBuilder's extras) through MessageList and the app's row provider; the input menu sends
// text, and its extend menu sends a picture taken with the camera or picked from the gallery.
// New messages from the peer refresh the list while the fragment is shown.
package com.hyphenate.helpdesk.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.helpdesk.easeui.widget.EaseChatInputMenu;
import com.hyphenate.helpdesk.easeui.widget.EaseTitleBar;
import com.hyphenate.helpdesk.easeui.widget.MessageList;
import com.hyphenate.helpdesk.model.AgentIdentityInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ChatFragment extends Fragment implements ChatManager.MessageListener {
    public interface EaseChatFragmentListener {
        void onAvatarClick(String username);

        boolean onMessageBubbleClick(Message message);

        void onMessageBubbleLongClick(Message message);

        boolean onExtendMenuItemClick(int itemId, View view);

        void onMessageItemClick(Message message, MessageList.ItemAction action);

        CustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected static final int ITEM_TAKE_PICTURE = 1;
    protected static final int ITEM_PICTURE = 2;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    protected String[] itemStrings = {"拍照", "图片"};
    protected int[] itemdrawables = {android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_gallery};
    protected int[] itemIds = {ITEM_TAKE_PICTURE, ITEM_PICTURE};
    protected int[] itemResIds = {View.generateViewId(), View.generateViewId()};

    protected String toChatUsername;
    protected boolean showUserNick;
    protected Conversation conversation;
    protected EaseTitleBar titleBar;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EaseChatFragmentListener chatFragmentListener;
    protected CustomChatRowProvider customChatRowProvider;
    protected EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener =
            new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
                @Override
                public void onClick(int itemId, View view) {
                    if (chatFragmentListener != null && chatFragmentListener.onExtendMenuItemClick(itemId, view)) {
                        return;
                    }
                    switch (itemId) {
                        case ITEM_TAKE_PICTURE:
                            selectPicFromCamera();
                            break;
                        case ITEM_PICTURE:
                            selectPicFromLocal();
                            break;
                        default:
                            break;
                    }
                }
            };

    private AgentIdentityInfo scheduleAgent;

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.chatFragmentListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleBar = new EaseTitleBar(context);
        root.addView(titleBar);

        swipeRefreshLayout = new SwipeRefreshLayout(context);
        messageList = new MessageList(context);
        swipeRefreshLayout.addView(messageList, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(swipeRefreshLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        inputMenu = new EaseChatInputMenu(context);
        root.addView(inputMenu, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpView();
    }

    protected void setUpView() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        toChatUsername = args.getString(IntentBuilder.EXTRA_SERVICE_IM_NUMBER);
        showUserNick = args.getBoolean(IntentBuilder.EXTRA_SHOW_USER_NICK, false);
        scheduleAgent = (AgentIdentityInfo) args.getSerializable(IntentBuilder.EXTRA_SCHEDULE_AGENT);
        String title = args.getString(IntentBuilder.EXTRA_TITLE_NAME);
        titleBar.setTitle(title != null ? title : toChatUsername);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        conversation = ChatClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        if (chatFragmentListener != null) {
            customChatRowProvider = chatFragmentListener.onSetCustomChatRowProvider();
        }
        messageList.init(toChatUsername, customChatRowProvider);
        messageList.setItemClickListener(new MessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(Message message) {
                return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(Message message) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onAvatarClick(username);
                }
            }

            @Override
            public void onMessageItemClick(Message message, MessageList.ItemAction action) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageItemClick(message, action);
                }
            }
        });
        // Every message of the conversation is already in memory: nothing older to load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
    }

    protected void registerExtendMenuItem() {
        for (int i = 0; i < itemStrings.length; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], itemResIds[i],
                    extendMenuItemClickListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatClient.getInstance().chatManager().addMessageListener(this);
        if (messageList != null) {
            messageList.refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ChatClient.getInstance().chatManager().removeMessageListener(this);
    }

    protected void sendTextMessage(String content) {
        if (content == null || content.trim().isEmpty()) {
            return;
        }
        sendMessage(Message.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(Message.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendMessage(Message message) {
        if (scheduleAgent != null) {
            try {
                JSONObject weichat = new JSONObject();
                weichat.put("agentUsername", scheduleAgent.getAgentName());
                message.setAttribute("weichat", weichat);
            } catch (JSONException ignored) {
                // A plain string key cannot fail.
            }
        }
        ChatClient.getInstance().chatManager().sendMessage(message, null);
        messageList.refreshSelectLast();
    }

    protected void selectPicFromCamera() {
        // With no MediaStore.EXTRA_OUTPUT in the intent, the camera app returns only a small
        // thumbnail Bitmap in the "data" extra, and onActivityResult saves that as a JPEG;
        // EaseUI's own fragment instead passes a file through EXTRA_OUTPUT and sends the full-size
        // photo.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
    }

    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        inputMenu.hideExtendMenuContainer();
        File file = null;
        if (requestCode == REQUEST_CODE_CAMERA && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            file = saveBitmap((Bitmap) data.getExtras().get("data"));
        } else if (requestCode == REQUEST_CODE_LOCAL && data.getData() != null) {
            file = copyToCache(data.getData());
        }
        if (file != null) {
            sendImageMessage(file.getAbsolutePath());
        }
    }

    private File newImageFile() {
        File dir = new File(requireContext().getCacheDir(), "hd_images");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    private File saveBitmap(Bitmap bitmap) {
        File file = newImageFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private File copyToCache(Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        File file = newImageFile();
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onMessage(List<Message> msgs) {
        for (Message message : msgs) {
            if (toChatUsername != null && toChatUsername.equals(message.from())) {
                messageList.refreshSelectLast();
                return;
            }
        }
    }

    @Override
    public void onCmdMessage(List<Message> msgs) {
    }

    @Override
    public void onMessageStatusUpdate() {
        if (messageList != null) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageSent() {
        if (messageList != null) {
            messageList.refresh();
        }
    }
}
