/*
 * Stand-in for androidmads.updatehandler.app.UpdateHandler, which no registry serves. It has only
 * the builder members MainActivity calls. The real check asks the Play Store for a newer version;
 * the store cannot be reached here, so build() finds no update: it tells the update-found listener
 * so and never shows the prompt, and the click/cancel listeners are never called.
 */
package androidmads.updatehandler.app;

import android.content.Context;

public class UpdateHandler {

    public static class Builder {
        private UpdateListener updateListener;

        public Builder(Context context) {
        }

        public Builder setContent(String content) {
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setUpdateText(String updateText) {
            return this;
        }

        public Builder setCancelText(String cancelText) {
            return this;
        }

        public Builder showDefaultAlert(boolean show) {
            return this;
        }

        public Builder showWhatsNew(boolean show) {
            return this;
        }

        public Builder setCheckerCount(int count) {
            return this;
        }

        public Builder setOnUpdateFoundLister(UpdateListener listener) {
            updateListener = listener;
            return this;
        }

        public Builder setOnUpdateClickLister(UpdateClickListener listener) {
            return this;
        }

        public Builder setOnCancelClickLister(UpdateCancelListener listener) {
            return this;
        }

        public void build() {
            if (updateListener != null) {
                updateListener.onUpdateFound(false, null);
            }
        }

        public interface UpdateListener {
            void onUpdateFound(boolean isUpdateFound, String latestVersionCode);
        }

        public interface UpdateClickListener {
            void onUpdateClick(boolean isUpdateClicked, String latestVersionCode);
        }

        public interface UpdateCancelListener {
            void onCancelClick();
        }
    }
}
