// Stand-in for RongCloud IMKit's RongIM (io.rong.imkit): opens a conversation page the way the
// SDK does, by starting the activity that handles rong://<package>/conversation/<type>?targetId=..&title=..
// (the app declares that activity in its manifest), and keeps the conversations opened in this
// run, latest first, for the conversation list.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.rong.imlib.model.Conversation;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private final List<Conversation> conversations = new ArrayList<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** The conversations opened so far, latest first. */
    public List<Conversation> getConversationList() {
        return new ArrayList<>(conversations);
    }

    /** Adds a conversation kept from an earlier run at the end of the list, unless it is listed. */
    public void restoreConversation(Conversation conversation) {
        for (Conversation c : conversations) {
            if (c.getConversationType() == conversation.getConversationType()
                    && c.getTargetId().equals(conversation.getTargetId())) {
                return;
            }
        }
        conversations.add(conversation);
    }

    /** Drops a conversation from the list. */
    public void removeConversation(Conversation.ConversationType type, String targetId) {
        for (Iterator<Conversation> it = conversations.iterator(); it.hasNext(); ) {
            Conversation c = it.next();
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                it.remove();
            }
        }
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        for (Iterator<Conversation> it = conversations.iterator(); it.hasNext(); ) {
            Conversation c = it.next();
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                it.remove();
            }
        }
        conversations.add(0, new Conversation(type, targetId, title));
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
