package com.calnodor.android.Services;

import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.AppTest;
import com.firebase.client.Firebase;
import com.firebase.client.ServerValue;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class GetFirstMessageTest extends AppTest {

    @Test
    public void theNewestMessageOfARoomFillsTheMatch() {
        Firebase messages = new Firebase(AppConfig.FIREBASE_URL).child("chats").child("room" + System.nanoTime()).child("messages");
        messages.push().setValue(message("first"));
        messages.push().setValue(message("second"));
        final MatchModel match = new MatchModel();
        messages.limitToLast(1).addListenerForSingleValueEvent(new GetFirstMessage(match));
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return "second".equals(match.getLastMessage());
            }
        });
        assertEquals(false, match.isVirgin());
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> meta = new HashMap<>();
        meta.put("senderId", "a");
        meta.put("timestamp", ServerValue.TIMESTAMP);
        Map<String, Object> content = new HashMap<>();
        content.put("text", text);
        Map<String, Object> message = new HashMap<>();
        message.put("meta", meta);
        message.put("content", content);
        return message;
    }
}
