package com.calnodor.android.Services;

import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Models.MatchModel;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * Fills a match with its newest chat message. The query must already be limited to the last
 * message, because only the first child is read.
 */
class GetFirstMessage implements ValueEventListener {
    private final MatchModel match;

    public GetFirstMessage(MatchModel match) {
        this.match = match;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // On receiving the requested match message data,
        // parse the latest message into the model
        //
        if (snapshot == null || snapshot.getValue() == null || !(snapshot.getChildrenCount() > 0)) {
            return;
        }
        for (DataSnapshot i : snapshot.getChildren()) {
            Map<String, Object> message = (Map<String, Object>) i.getValue();

            Map<String, Object> content = (Map<String, Object>) message.get("content");
            Map<String, Object> meta = (Map<String, Object>) message.get("meta");
            String lastMessage = (String) content.get("text");
            // An empty message leaves the chat marked as virgin
            if(lastMessage!=null&&!lastMessage.equals("")){
                match.setLastMessage(lastMessage);
                // The timestamp is parsed as epoch milliseconds from its string form.
                match.setLastMessageDate(new DateTime(Long.valueOf(meta.get("timestamp").toString())));
                match.setVirgin(false);
                // The match was saved before this answer came, so its stored row is updated too.
                MatchDatabaseManager.updateLastMessageText(match.getMatchId(), lastMessage);
                MatchDatabaseManager.updateLastMessageDate(match.getMatchId(), match.getLastMessageDate().getMillis());
                MatchDatabaseManager.setVirgin(match.getMatchId(), false);
            } else {
                match.setVirgin(true);
            }
            // Only the first child is needed.
            break; // siamo interessati ad un solo ciclo
        }
    }

    /**
     * A cancelled read leaves the model with its earlier values.
     */
    @Override
    public void onCancelled(FirebaseError firebaseError) {

    }
}
