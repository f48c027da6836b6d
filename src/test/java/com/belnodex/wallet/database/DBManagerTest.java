/*
 * Tests DBManager's message store on a Robolectric application context. Public messages are saved
 * with no user and user messages under a mobile number, and read marks change both the unread
 * counts and the order. msg() builds an unread message from an id, a messageObject and a time.
 * ids() turns a list into its ids, adding "r" to read ones, so one list checks both order and read
 * state.
 */
package com.belnodex.wallet.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belnodex.wallet.entity.UserMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private static final String USER = "13800000000";
    private final Context context = RuntimeEnvironment.getApplication();

    private static UserMessage msg(String id, String messageObject, String pubTime) {
        UserMessage m = new UserMessage();
        m.id = id;
        m.type = "1";
        m.title = "t" + id;
        m.messageObject = messageObject;
        m.pubTime = pubTime;
        m.status = "0";
        return m;
    }

    private static List<String> ids(List<UserMessage> list) {
        List<String> ids = new ArrayList<>();
        for (UserMessage m : list) {
            // Status "1" is what the HaveSaw calls leave on a read message, as the later
            // assertions show.
            ids.add(m.id + (m.status.equals("1") ? "r" : ""));
        }
        return ids;
    }

    @Test
    public void tabsCountsAndReadMarks() {
        DBManager.insertPublicMessag(context, Arrays.asList(msg("1", "1", "2016-03-01 08:00:00"), msg("2", "1", "2016-03-08 08:00:00")));
        // Inserting an id again adds no row: the counts below stay at 2 and 4, not 3 and 5.
        DBManager.insertPublicMessag(context, Arrays.asList(msg("2", "1", "2016-03-08 08:00:00")));
        DBManager.inserUserMessage(context, Arrays.asList(msg("3", "2", "2016-03-22 08:00:00"), msg("4", "4", "2016-03-29 08:00:00")), USER);
        DBManager.inserUserMessage(context, Arrays.asList(msg("4", "4", "2016-03-29 08:00:00")), USER);

        assertEquals(2, DBManager.getPublicNewMsgCount(context));
        // The user's count includes the two public messages as well as the user's own two: 2 + 2 =
        // 4.
        assertEquals(4, DBManager.getUserNewMsgCount(context, USER));
        // ONLINE_SYSTEM mixes the public messages with user message 3 (messageObject "2"), newest
        // first. Message 4 (messageObject "4") appears only under ONLINE_PERSON.
        assertEquals(Arrays.asList("3", "2", "1"), ids(DBManager.getMessageList(context, USER, DBManager.ONLINE_SYSTEM)));
        assertEquals(Arrays.asList("4"), ids(DBManager.getMessageList(context, USER, DBManager.ONLINE_PERSON)));
        assertEquals(Arrays.asList("2", "1"), ids(DBManager.getMessageList(context, "", DBManager.OUTLINE_SYSTEM)));
        // A different user sees none of USER's messages.
        assertEquals(Arrays.asList(), ids(DBManager.getMessageList(context, "13900000000", DBManager.ONLINE_PERSON)));

        DBManager.changePublicMsgHaveSaw(context, "2");
        DBManager.changeUserMsgHaveSaw(context, "4", USER);

        assertEquals(1, DBManager.getPublicNewMsgCount(context));
        // The user's count drops by two, 4 to 2, because the public message read above counts for
        // the user as well.
        assertEquals(2, DBManager.getUserNewMsgCount(context, USER));
        // Unread first, then read, each newest first.
        assertEquals(Arrays.asList("3", "1", "2r"), ids(DBManager.getMessageList(context, USER, DBManager.ONLINE_SYSTEM)));
        assertEquals(Arrays.asList("4r"), ids(DBManager.getMessageList(context, USER, DBManager.ONLINE_PERSON)));
    }
}
