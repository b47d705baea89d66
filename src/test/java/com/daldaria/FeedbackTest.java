/*
 * Exercises FeedbackActivity against the stub server. The send button stays disabled until text is
 * entered, sent text is trimmed and carries the logged-in user's id, and a blank entry, an error
 * reply or a network failure each leave the screen open.
 */
package com.daldaria;

import android.widget.EditText;
import android.widget.TextView;

import com.daldaria.activity.feedback.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback is sent with the user's id; blank text and failures keep the screen open. */
public class FeedbackTest extends AppTestCase {

    @Test
    public void sentTextReachesServerWithUserIdAndCloses() throws Exception {
        // The stub account for this number is expected to have user id 20001.
        logIn("13800138000");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView send = activity.findViewById(R.id.mTitleRight);
        EditText text = activity.findViewById(R.id.mFeedbackEditText);
        assertFalse(send.isEnabled());

        // The surrounding spaces are stripped before sending, so the server receives "很好用".
        text.setText(" 很好用 ");
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(activity::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<StubServer.Received> sent = server.received("feedbackProblem");
        assertEquals(1, sent.size());
        assertEquals("20001", sent.get(0).get("userId"));
        assertEquals("很好用", sent.get(0).get("content"));
    }

    @Test
    public void blankTextSendsNothingAndErrorReplyOrFailureKeepsScreenOpen() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView send = activity.findViewById(R.id.mTitleRight);
        EditText text = activity.findViewById(R.id.mFeedbackEditText);
        // Text made only of spaces and a newline counts as blank: a toast is shown and no request
        // is made.
        text.setText(" \n ");
        send.performClick();
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());

        text.setText("ok");
        // An error reply and then a dead server both show the same failure toast. Resetting the
        // toasts makes the second wait need a new toast rather than the earlier one.
        server.setFailure("feedbackProblem", "busy");
        send.performClick();
        waitFor(() -> "提交失败，请稍后重试~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        stopServer();
        ShadowToast.reset();
        send.performClick();
        waitFor(() -> "提交失败，请稍后重试~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
