package com.belnevia.wisedu.campus.im;

import android.app.Activity;
import android.text.TextUtils;

import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.plus.model.DaoMaster;
import com.belnevia.wisedu.plus.model.DaoSession;
import com.belnevia.wisedu.plus.model.InnerInfo;
import com.belnevia.wisedu.plus.model.InnerInfoDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.basis.ui.activity.BaseActivity;
import com.module.basis.util.sp.SPCacheUtil;
import com.module.basis.util.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import unnamed.DbUpgradeHelper;

/**
 * The app's side of the IM: opens private chats, keeps the app's message conversations (the
 * private chats opened) across runs for each user, and stores the in-school contacts locally
 * (InnerInfo table).
 */
public class IMHelper {

    private static final String SP_APP_MSG_CONVERSATIONS = "app_msg_conversations_";
    private static final String DB_NAME = "campus_im.db";
    private static DaoSession daoSession;

    /**
     * Opens the private chat with userId; an empty name is taken from the stored contacts.
     */
    public static void openP2pChattingPage(String userId, String name) {
        Activity activity = BaseActivity.getForegroundActivity();
        String title = TextUtils.isEmpty(name) ? getContactName(userId) : name;
        RongIM.getInstance().startConversation(activity, Conversation.ConversationType.PRIVATE, userId, title);
        saveAppMsgConversations();
    }

    /**
     * Puts the private chats of the signed-in user kept by earlier runs back into the list.
     */
    public static void restoreAppMsgConversation() {
        String json = SPCacheUtil.getString(SP_APP_MSG_CONVERSATIONS + SystemManager.getInstance().getUserId(), "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        List<String[]> saved = new Gson().fromJson(json, new TypeToken<List<String[]>>() {
        }.getType());
        for (String[] conversation : saved) {
            RongIM.getInstance().restoreConversation(
                    new Conversation(Conversation.ConversationType.PRIVATE, conversation[0], conversation[1]));
        }
    }

    /**
     * Keeps the listed private chats (target id and title) of the signed-in user.
     */
    public static void saveAppMsgConversations() {
        List<String[]> saved = new ArrayList<>();
        for (Conversation conversation : RongIM.getInstance().getConversationList()) {
            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                saved.add(new String[]{conversation.getTargetId(), conversation.getConversationTitle()});
            }
        }
        SPCacheUtil.putString(SP_APP_MSG_CONVERSATIONS + SystemManager.getInstance().getUserId(), new Gson().toJson(saved));
    }

    /**
     * Replaces the stored in-school contacts.
     */
    public static void saveContacts(List<InnerInfo> contacts) {
        InnerInfoDao dao = getDaoSession().getInnerInfoDao();
        dao.deleteAll();
        for (InnerInfo contact : contacts) {
            contact.setId(null);
        }
        dao.insertInTx(contacts);
    }

    /**
     * The stored contact's name, or the id itself when the contact is unknown.
     */
    public static String getContactName(String userId) {
        InnerInfo contact = getDaoSession().getInnerInfoDao().queryBuilder()
                .where(InnerInfoDao.Properties.UserId.eq(userId)).limit(1).unique();
        return contact == null ? userId : contact.getName();
    }

    private static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = new DaoMaster(new DbUpgradeHelper(UIUtils.getContext(), DB_NAME).getWritableDb()).newSession();
        }
        return daoSession;
    }
}
