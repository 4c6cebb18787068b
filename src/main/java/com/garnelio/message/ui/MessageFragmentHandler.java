/*
 * Runs on the handler's thread and applies the results of background work to the message fragment.
 * Message 1002 swaps in a loaded list, 1003 leaves multi-select, and 1004 removes one entry by id.
 * Both 1003 and 1004 then dismiss the progress dialog and broadcast the total unread count, so any
 * change to that logic must be made in both cases.
 */
package com.garnelio.message.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.message.data.ConversationSummary;
import com.garnelio.message.data.VoiceMailManager;

import java.util.List;

class MessageFragmentHandler extends Handler {
    final MessageFragment fragment;

    MessageFragmentHandler(MessageFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int unreadcount;
        Intent intent;
        switch (msg.what) {
            case 1002:
                // The list from msg.obj replaces the fragment's reference outright, and the
                // adapter is notified only if it exists yet; unlike the other cases, no activity
                // check is made here.
                this.fragment.messages = (List) msg.obj;
                this.fragment.progressContainer.setVisibility(View.GONE);
                if (this.fragment.adapter != null) {
                    this.fragment.adapter.notifyDataSetChanged();
                }
                // The empty-list text is set only after the first load, so the empty view shows
                // nothing meaningful before then.
                this.fragment.emptyView.setText(R.string.no_message_show);
                break;
            case 1003:
                if (this.fragment.getActivity() != null) {
                    ConversationSummary item;
                    this.fragment.exitMultiSelect();
                    if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
                        this.fragment.progressDialog.dismiss();
                    }
                    // The total sums each conversation's own unread count, but the voice mail
                    // entry contributes the VoiceMailManager singleton's count instead. For
                    // example, conversations with 2 and 3 unread plus voice mail with 1 give 6.
                    unreadcount = 0;
                    if (this.fragment.messages != null) {
                        for (ConversationSummary conversationSummary : this.fragment.messages) {
                            item = conversationSummary;
                            if (item instanceof VoiceMailManager) {
                                if (this.fragment.getActivity() != null) {
                                    unreadcount += VoiceMailManager.getInstance(this.fragment.getActivity()).unreadCount;
                                    continue;
                                } else {
                                    // If the activity goes away during the loop, the handler
                                    // returns at once and sends no broadcast.
                                    return;
                                }
                            }
                            unreadcount += item.getUnreadCount();
                        }
                    }
                    if (this.fragment.getActivity() != null) {
                        if (unreadcount > 0) {
                            intent = new Intent("com.garnelio.unread_message");
                            intent.putExtra("count", unreadcount);
                            this.fragment.getActivity().sendBroadcast(intent);
                            Logger.log(MessageFragment.TAG, "unreadcount:" + unreadcount);
                        } else {
                            intent = new Intent("com.garnelio.unread_message");
                            intent.putExtra("count", -1);
                            this.fragment.getActivity().sendBroadcast(intent);
                        }
                    }
                }
                break;
            case 1004:
                if (this.fragment.getActivity() != null) {
                    ConversationSummary item;
                    // The removal is keyed by the id that ConversationDeleteTask put in msg.obj.
                    this.fragment.adapter.removeEntity((String) msg.obj);
                    if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
                        this.fragment.progressDialog.dismiss();
                    }
                    // Same unread recount and broadcast as case 1003, run after the row has been
                    // removed so the deleted conversation no longer counts.
                    unreadcount = 0;
                    if (this.fragment.messages != null) {
                        for (ConversationSummary conversationSummary2 : this.fragment.messages) {
                            item = conversationSummary2;
                            if (item instanceof VoiceMailManager) {
                                if (this.fragment.getActivity() != null) {
                                    unreadcount += VoiceMailManager.getInstance(this.fragment.getActivity()).unreadCount;
                                    continue;
                                } else {
                                    return;
                                }
                            }
                            unreadcount += item.getUnreadCount();
                        }
                    }
                    if (this.fragment.getActivity() != null) {
                        if (unreadcount > 0) {
                            intent = new Intent("com.garnelio.unread_message");
                            intent.putExtra("count", unreadcount);
                            this.fragment.getActivity().sendBroadcast(intent);
                            Logger.log(MessageFragment.TAG, "unreadcount:" + unreadcount);
                        } else {
                            intent = new Intent("com.garnelio.unread_message");
                            intent.putExtra("count", -1);
                            this.fragment.getActivity().sendBroadcast(intent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
