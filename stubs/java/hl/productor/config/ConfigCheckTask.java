// Stand-in for the native engine's device check task (hl.productor.config.ConfigCheckTask): its callback type.
package hl.productor.config;

public class ConfigCheckTask {
    public interface CompletionListener {
        void onCompleted(int state);
    }
}
