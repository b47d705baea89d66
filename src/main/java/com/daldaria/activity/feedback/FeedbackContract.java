/*
 * Pairs the feedback presenter's submit call with the view's result callback.
 */
package com.daldaria.activity.feedback;

public interface FeedbackContract {
    interface Presenter {
        void feedback(String feedback);
    }

    interface View {
        void feedbackResponse(boolean result);
    }
}
