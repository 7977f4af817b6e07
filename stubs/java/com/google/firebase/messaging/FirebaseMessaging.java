// Stand-in for Firebase Cloud Messaging: keeps the topics this install is subscribed to.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Only records the topic locally, where Firebase registers it with its servers.
     */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    public synchronized Set<String> getTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }
}
