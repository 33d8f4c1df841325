/*
 * Runs the feedback screen, where the user enters an email and a description, may attach images
 * through ImageUploadView, and submits. onCreate builds the views, ImageUploadView,
 * FeedbackDialogs and DeviceInfo, and the first two of these share one FeedbackHandler that
 * listeners use to show dialogs, remove images or finish the screen. Submitting checks the email,
 * the network and the description, copies the input into DeviceInfo and calls
 * FeedbackSender.sendFeedback. It then shows the loading dialog, which SubmitFinishRunnable swaps
 * for the success message after 3 seconds; dismissing that message closes the screen.
 */
package com.cydelor.storyart.setting.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.ToastUtils;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.setting.feedback.server.FeedbackSender;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import music.video.slideshow.maker.R;

public class FeedbackActivity extends Activity implements View.OnClickListener {
    private final String TAG = FeedbackActivity.class.getSimpleName();
    private ImageView backButton;
    private EditText emailEdit;
    ImageView emailIcon;
    View emailLine;
    private EditText descriptionEdit;
    private TextView attachImageView;
    private TextView submitButton;
    ImageUploadView imageUploadView;
    FeedbackDialogs feedbackDialogs;
    private TextView safeInfoText;
    Dialog loadingDialog;
    /**
     * Created while the activity is constructed on the main thread, so every message sent by the
     * listeners is handled on the UI thread.
     */
    private Handler handler = new FeedbackHandler(this);
    /**
     * Stays null if the DeviceInfo constructor throws; pause and resume then skip the GL view, and
     * a submit does nothing.
     */
    private DeviceInfo deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onCreate");
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        imageUploadView = new ImageUploadView(this, handler);
        feedbackDialogs = new FeedbackDialogs(this, handler);
        try {
            // Built after setContentView because it looks up gl_view in this layout; any exception
            // is only printed.
            deviceInfo = new DeviceInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog so it does not outlive the activity's window.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The GL surface in DeviceInfo is paused and resumed together with the activity.
        if (deviceInfo != null) {
            deviceInfo.pauseGl();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != deviceInfo) {
            deviceInfo.resumeGl();
        }
    }

    private Dialog pendingDialog = null;

    private void initViews() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        emailEdit = findViewById(R.id.editText_email);
        // Besides focusing the email field, this asks for the soft keyboard to be shown.
        focusEditText(emailEdit);
        emailIcon = findViewById(R.id.email_icon);
        emailLine = findViewById(R.id.email_line);
        emailEdit.addTextChangedListener(new EmailTextWatcher(this));
        descriptionEdit = findViewById(R.id.editText_description);
        descriptionEdit.addTextChangedListener(new DescriptionTextWatcher(this));
        attachImageView = findViewById(R.id.attach_image);
        attachImageView.setOnClickListener(this);
        submitButton = findViewById(R.id.sumbit);
        submitButton.setOnClickListener(this);
        loadingDialog = new Dialog(this, R.style.Theme_dialog);
        loadingDialog.setContentView(R.layout.common_background_job_view);
        ImageView progressBar = loadingDialog.findViewById(R.id.editor_loading);
        Glide.with(getApplicationContext())
                .setDefaultRequestOptions(new RequestOptions())
                .asGif()
                .load(R.drawable.gif_loading)
                .into(progressBar);
        // Not cancelable, so the back key cannot hide it during the 3-second wait after submit.
        loadingDialog.setCancelable(false);
        safeInfoText = findViewById(R.id.tv_safe_info);
        // The resource string holds HTML markup, which Html.fromHtml renders as styled text.
        safeInfoText.setText(Html.fromHtml(getResources().getString(R.string.setting_feedback_privacy_policy_redline)));
        safeInfoText.setOnClickListener(new PrivacyPolicyClickListener(this));
    }

    @Override
    public void onClick(View view) {
        List<Object> serializedLambdas = new ArrayList<>();
        serializedLambdas.add(view);
        MobileDispatcher.monitorListener(serializedLambdas, "com/cydelor/storyart/setting/feedback/FeedbackActivity", "onClick", "onClick(Landroid/view/View;)V");
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.attach_image:
                // The picker opens only while ImageUploadView accepts another image; request code
                // 100 is the one onActivityResult looks for.
                if (imageUploadView.canAddImage()) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    try {
                        startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    feedbackDialogs.showConformDialog(getResources().getString(R.string.setting_feedback__dialog_3_images_msg));
                }
                break;
            case R.id.sumbit:
                // The email must be non-empty and pass isValidEmail; the description is checked
                // later, inside submitFeedback.
                if (!TextUtils.isEmpty(emailEdit.getText().toString()) && isValidEmail(emailEdit.getText().toString())) {
                    submitFeedback();
                } else {
                    feedbackDialogs.showConformDialog(getResources().getString(R.string.str_feedback_email_invalid_hint));
                }
                break;
        }
    }

    private void submitFeedback() {
        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
            // A blank or whitespace-only description is refused, e.g. "   " trims to "" and brings
            // up the description prompt.
            if (TextUtils.isEmpty(descriptionEdit.getText()) || TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
                feedbackDialogs.showConformDialog(getResources().getString(R.string.setting_feedback_problem_description));
            } else {
                if (null != deviceInfo) {
                    deviceInfo.setEmail(emailEdit.getText().toString());
                    deviceInfo.setDescription(descriptionEdit.getText().toString());
                    deviceInfo.setImagePaths(imageUploadView.getImagePaths());
                    FeedbackSender.sendFeedback(getApplicationContext(), deviceInfo);
                    loadingDialog.show();
                    // The success dialog is posted on a fixed 3000 ms timer; nothing here waits on
                    // sendFeedback.
                    handler.postDelayed(new SubmitFinishRunnable(this), 3000);
                }
            }
        } else {
            ToastUtils.showShortToast(this, R.string.mv_str_net_error);
        }
    }

    final void updateSubmitState() {
        // Disabled only when there are no images and both fields are empty; any one of these
        // enables it, even an email that will later fail validation on click.
        if (imageUploadView.getImageUris().size() == 0 && TextUtils.isEmpty(emailEdit.getText()) && TextUtils.isEmpty(descriptionEdit.getText())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null data URI are checked; resultCode is not examined.
        if (requestCode == 100 && null != data) {
            Uri iconUri = data.getData();
            if (null != iconUri) {
                imageUploadView.addImage(iconUri);
                updateSubmitState();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open dialog, and the screen is left only when no dialog is showing.
        if (feedbackDialogs.hideDialogs()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    public void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static boolean isValidEmail(String email) {
        if (email == null) return false;
        String regex = "^[a-z0-9A-Z_+]+([-|\\.][a-z0-9A-Z_+]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return Pattern.compile(regex).matcher(email).matches();
    }

    @Override
    public void onStart() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStart");
        super.onStart();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
    }

    @Override
    public void onStop() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStop");
        super.onStop();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
    }

}
