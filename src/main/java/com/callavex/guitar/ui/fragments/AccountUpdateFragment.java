/*
 * Lets the signed-in user change stage name, email, password and picture, and shows whether the
 * email still needs verifying. onCreateView binds the views, then loadCurrentInfo records the
 * user's current name and email as the originals and may start loading the avatar, and updateHints
 * shows those originals as field hints. hasChanges and validateInput compare and check the edits,
 * and saveAccountChanges writes each non-empty field and any picked picture to the ParseUser and
 * saves it in the background. The static helpers that take the fragment as an argument let the
 * separate listener and callback classes reach its package-private fields and methods.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.ui.activities.LoadingActivity;
import com.callavex.guitar.ui.activities.popups.ApprovedCoinsPopup;
import com.callavex.guitar.user.BalanceHelper;
import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.EmailValidator;
import com.callavex.guitar.utils.ImageDiskCache;
import com.callavex.guitar.utils.MD5Util;
import com.callavex.guitar.utils.ThumbnailHelper;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.tasks.LoadThumbnailTask;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;

public class AccountUpdateFragment extends AccountUpdateBaseFragment {

    static final String TAG = AccountUpdateFragment.class.getSimpleName();

    EditText emailField;

    EditText stageNameField;

    boolean pendingFlag;
    /**
     * Set by loadCurrentInfo, shown by updateHints and compared by hasChanges, so an entry equal
     * to these counts as no change.
     */
    String originalFullName;
    String originalEmail;
    /**
     * Compared by reference with newThumbnail, not by pixels.
     */
    Bitmap originalThumbnail;
    /**
     * Set only by onActivityResult to the scaled picked image, and uploaded as PNG by
     * saveAccountChanges.
     */
    Bitmap newThumbnail;
    /**
     * When true, the next onResume shows the coins popup once and clears the flag.
     */
    boolean showCoinsPopup = false;

    EditText passwordField;
    private View clearStageNameButton;
    private View clearEmailButton;
    private View clearPasswordButton;
    private Button updateButton;
    private TextView errorView;
    private ImageView thumbnailView;
    private View verifyEmailLayout;
    private TextView verifyEmailLink;
    private TextView coinView;
    LogoutCallback logoutCallback;
    private TextView logoutLink;

    private LoadThumbnailTask thumbnailTask;

    private View.OnClickListener thumbnailClickListener = new ThumbnailClickListener(this);
    SaveCallback saveCallback = new SaveAccountCallback(this);
    private View.OnClickListener verifyEmailClickListener = new VerifyEmailClickListener(this);
    private View.OnClickListener updateClickListener = new UpdateClickListener(this);
    private View.OnClickListener logoutClickListener = new LogoutClickListener(this);

    /**
     * Null originals become an empty hint, so the hint never shows the text "null".
     */
    final void updateHints() {

        YokeeLog.verbose(TAG, "updateHints");

        String fullName = originalFullName != null ? originalFullName : "";
        String email = originalEmail != null ? originalEmail : "";

        stageNameField.setHint(fullName);
        stageNameField.setHintTextColor(YokeeApplication.getInstance().getResources().getColor (R.color.popup_text));

        emailField.setHint(email);
        emailField.setHintTextColor(YokeeApplication.getInstance().getResources().getColor (R.color.popup_text));

    }

    /**
     * Validates the email format and the password length, shows the error and
     * returns true when the input is valid.
     */
    static boolean validateInput(AccountUpdateFragment fragment) {
        String email = fragment.emailField.getText().toString();
        int errorId;
        // An empty email skips the format check, because an empty field means the email is kept.
        if (!email.isEmpty() && !EmailValidator.isEmailValid(email)) {
            errorId = R.string.account_error_incorrect_email_format;
        } else {
            errorId = 0;
        }
        // The password check runs second, so it replaces the email error when both fail: email
        // "abc" with password "12345" shows only the password message. An empty password skips the
        // check, and 6 characters is the minimum.
        if (!fragment.passwordField.getText().toString().isEmpty()
                && fragment.passwordField.getText().toString().length() < 6) {
            errorId = R.string.popup_error_short_email;
        }
        // Passing 0 clears the error view, so a valid input also removes a message left from
        // earlier.
        fragment.showErrorMessage(errorId);
        return errorId == 0;
    }

    final void hideLoadingProgress() {
        LoadingActivity.finishLoading();
    }

    static void clearInputFields(AccountUpdateFragment fragment) {
        fragment.stageNameField.setText("");
        fragment.emailField.setText("");
        fragment.passwordField.setText("");
    }

    static boolean isThumbnailChanged(AccountUpdateFragment fragment) {
        // Any newly picked image is a different Bitmap object, so this returns true after any
        // successful pick.
        return fragment.originalThumbnail != fragment.newThumbnail;
    }

    /**
     * Handle user`s pick result
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        YokeeLog.verbose(TAG,"onActivityResult, requestCode" + requestCode +",resultCode "+ resultCode);
        if (data != null){
            YokeeLog.dumpBundle(TAG, data.getExtras());}
        // Results for any other request code, and cancelled picks, are ignored.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {

            // stop any ongoing task
            if (thumbnailTask != null && !thumbnailTask.isCancelled()) {
                thumbnailTask.cancel(true);
            }

            // The assignment sits inside the condition, so a failed extraction leaves newThumbnail
            // null and shows the failure toast.
            if (data != null && (newThumbnail = getBitmapFromIntent(data)) != null) {
                //Show the new image in the image view
                int size = getResources().getDimensionPixelSize(R.dimen.account_update_user_image_width);
                //Scale image
                newThumbnail = ThumbnailHelper.scaleBitmap(newThumbnail, size, size);
                thumbnailView.setImageBitmap(ImageDiskCache.getRoundedCornerBitmap(newThumbnail));
            } else {
                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.failed_to_upload_pic), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_update, container, false);

        // ADJUST_PAN pans the window to keep the focused field above the keyboard instead of
        // resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        clearStageNameButton = view.findViewById(R.id.clear_stage_name_button);
        clearEmailButton = view.findViewById(R.id.clear_email_button);
        clearPasswordButton = view.findViewById(R.id.clear_password_button);
        emailField = (EditText) view.findViewById(R.id.email);
        stageNameField = (EditText) view.findViewById(R.id.stage_name);

        passwordField = (EditText) view.findViewById(R.id.password);
        // Each clear button empties its own field, and the watcher below then hides that button
        // again.
        clearStageNameButton.setOnClickListener(new ClearTextClickListener(stageNameField));
        clearEmailButton.setOnClickListener(new ClearTextClickListener(emailField));
        clearPasswordButton.setOnClickListener(new ClearTextClickListener(passwordField));

        stageNameField.addTextChangedListener(new ClearButtonTextWatcher(clearStageNameButton));
        emailField.addTextChangedListener(new ClearButtonTextWatcher(clearEmailButton));
        passwordField.addTextChangedListener(new ClearButtonTextWatcher(clearPasswordButton));

        updateButton = (Button) view.findViewById(R.id.update_button);
        updateButton.setOnClickListener(updateClickListener);
        errorView = (TextView) view.findViewById(R.id.error);
        logoutLink = (TextView) view.findViewById(R.id.logout_from_account_link);
        logoutLink.setOnClickListener(logoutClickListener);
        thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
        thumbnailView.setOnClickListener(thumbnailClickListener);

        verifyEmailLayout = view.findViewById(R.id.verify_your_email_layout);
        verifyEmailLink = (TextView) view.findViewById(R.id.verify_your_email_link);
        coinView = (TextView)view.findViewById(R.id.coin);
        // Subscribers get no coin badge.
        if(SubscriptionsHelperBase.hasSubscription()){
            coinView.setVisibility(View.INVISIBLE);
        }
        updateVerifyEmailVisibility();
        // Must run before updateHints, which reads the originals this call sets.
        loadCurrentInfo(true);
        updateHints();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showCoinsPopup){
            ApprovedCoinsPopup.Builder builder = new ApprovedCoinsPopup.Builder(getActivity());
            // The popup always shows a count of 10 coins, whatever this call does.
            BalanceHelper.getVerifyEmailReward();
            builder.setCoinsCount(10).setTitle(getString(R.string.popup_approved_coins_title_email_verified)).show();
            showCoinsPopup = false;
        }
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    static void refreshCurrentInfo(AccountUpdateFragment fragment, boolean reloadThumbnail) {
        fragment.loadCurrentInfo(reloadThumbnail);
    }

    /**
     * Facebook, Google Plus and anonymous accounts have no email to verify, so the section is
     * hidden and nothing else runs.
     */
    final void updateVerifyEmailVisibility(){
        if (YokeeUser.isConnectedToFacebook() || YokeeUser.isLoggedAnonymous() || YokeeUser.isConnectedToGooglePlus()){
            verifyEmailLayout.setVisibility(View.GONE);
            return;
        }

        ParseUser user = ParseUser.getCurrentUser();
        if (null != user) {
            // Read from the user object as it is held in memory when this runs.
            boolean emailVerified = user.getBoolean("emailVerified");
            boolean awareded = BalanceTableWrapper.getInstance().didAwardedForEmailVerification();
            if (emailVerified == false){
                verifyEmailLayout.setVisibility(View.VISIBLE);
                verifyEmailLink.setOnClickListener(verifyEmailClickListener);
                // An unverified user who has not been awarded yet sees "+10". Once awarded, the
                // badge is hidden while the verify link stays.
                if (!awareded){
                    BalanceHelper.getVerifyEmailReward();
                    coinView.setText("+"+String.valueOf(10));
                } else {
                    coinView.setVisibility(View.GONE);
                }
            } else {
                verifyEmailLayout.setVisibility(View.GONE);
            }
        }

    }

    static void storeAvatarUrl(AccountUpdateFragment fragment, Runnable successCallback) {
        fragment.uploadAvatar(successCallback);
    }

    /**
     * Checks if thumbnail has changed
     */
    final boolean hasThumbnailChanged(){
        return originalThumbnail != newThumbnail;
    }

    /**
     * Holds one field and empties it on click, so one class serves all three clear buttons.
     */
    private class ClearTextClickListener implements View.OnClickListener {
        private EditText target;

        public ClearTextClickListener(final EditText target) {
            this.target = target;
        }

        @Override
        public void onClick(final View v) {
            if (target != null) {
                target.setText("");
            }
        }
    }

    /**
     * Shows a clear button only while its field has text. INVISIBLE keeps the button's space, so
     * the row does not shift.
     */
    private class ClearButtonTextWatcher implements TextWatcher {

        private View clearButton;

        public ClearButtonTextWatcher(View clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                      final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
                                  final int count) {
            if (clearButton != null) {
                int visibility = (s.length() > 0) ? View.VISIBLE :
                        View.INVISIBLE;
                clearButton.setVisibility(visibility);
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {

        }
    }

    /**
     * Saves the edited fields to the current user
     */
    final void saveAccountChanges() {
        // Without a current user nothing happens and no loading screen starts.
        ParseUser user = YokeeUser.getCurrentUser();
        if (null != user) {
            LoadingActivity.startLoading(getActivity());
            String stageName = stageNameField.getText().toString();
            // Each empty field keeps the stored value. The email also becomes the username, so
            // login follows the new email.
            if (!stageName.isEmpty()) {
                user.put("fullName", stageName);
            }

            String email = emailField.getText().toString();
            if (!email.isEmpty()) {
                user.setEmail(email);
                user.setUsername(email);

            }

            String password = passwordField.getText().toString();
            if (!password.isEmpty()) {
                user.setPassword(password);
            }

            if (newThumbnail != null){
                // set file
                ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect.
                newThumbnail.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
                byte[] b = byteArrayBitmapStream.toByteArray();
                // The file goes up with the user save below. Its URL is read later by
                // uploadAvatar.
                ParseFile file = new ParseFile("thumbnail.png", b, null);
                user.put("thumbnail", file);
            }

            // saveCallback gets the result.
            user.saveInBackground(saveCallback);
        }


    }

    /**
     * Get current user information
     */

    private void loadCurrentInfo(boolean reloadThumbnail) {
        YokeeLog.verbose(TAG, "getCurrentInfo");
        final ParseUser user = YokeeUser.getCurrentUser();
        if (user != null) {
            // A failure to start the fetch is only printed, so the names and thumbnail below still
            // load from the values held locally.
            try {
                user.fetchInBackground(new EmailVerificationCallback(this));
            } catch(Throwable t) {t.printStackTrace(); }
            // These originals come from the locally held user at call time, not from the fetch
            // just started.
            String fullName = user.getString("fullName");
            String email = user.getEmail();
            originalFullName = fullName;
            originalEmail = email;

            if (reloadThumbnail){
                // set default thumbnail
                thumbnailView.setImageResource(R.drawable.user_thumbnail_big);
                String avatarURL = user.getString("avatarURL");
                if (avatarURL == null || avatarURL.isEmpty()){
                    ParseFile thumbnail = user.getParseFile("thumbnail");
                    if (thumbnail != null){
                        avatarURL = thumbnail.getUrl();
                    }
                }
                if (avatarURL != null && !avatarURL.isEmpty()){
                    thumbnailTask = new LoadThumbnailTask(thumbnailView);
                    thumbnailTask.setLoadThumbnailCallback(new ThumbnailLoadCallback(this));
                    // The thread pool lets this load run alongside other AsyncTasks instead of
                    // waiting on the serial default executor.
                    thumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            avatarURL);
                }
            }
        } else {
            YokeeLog.warning(TAG, "empty user");
        }
    }

    /**
     * Returns true when any field differs from the stored user data or the thumbnail was changed.
     */
    static boolean hasChanges(AccountUpdateFragment fragment) {
        // An empty field counts as unchanged. Example: name "Ann" equal to the original, empty
        // email and password, and no new picture returns false, while any typed password returns
        // true.
        String stageName = fragment.stageNameField.getText().toString();
        if (stageName.isEmpty() || stageName.equals(fragment.originalFullName)) {
            String email = fragment.emailField.getText().toString();
            if ((email.isEmpty() || email.equals(fragment.originalEmail))
                    && fragment.passwordField.getText().toString().isEmpty()
                    && !fragment.hasThumbnailChanged()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the error for a failed save; code 202 means the email is already taken.
     */
    static void showSaveError(AccountUpdateFragment fragment, int errorCode) {
        fragment.showErrorMessage(errorCode == 202 ? R.string.popup_error_email_is_already_in_use
                : R.string.popup_update_account_error_message);
    }

    /**
     * Id 0 clears the error text.
     */
    private void showErrorMessage(int messageId) {
        if (0 != messageId) {
            errorView.setText(messageId);
        } else {
            errorView.setText("");
        }
    }

    /**
     * Returns silently without a user, or when the user has no thumbnail file.
     */
    private void uploadAvatar(Runnable successCallback){
        ParseUser user = YokeeUser.getCurrentUser();
        if (null == user) {
            return;
        }

        ParseFile thumbnail = user.getParseFile("thumbnail");
        if (null == thumbnail) {
            return;
        }

        String url = thumbnail.getUrl();
        // The URL is copied to avatarURL and saved, and newThumbnail is cached under the MD5 of
        // that URL.
        if (url != null && !url.isEmpty()){
            user.put("avatarURL", url);
            user.saveInBackground(new SaveCompletionCallback(this, successCallback));
            String key = MD5Util.md5 (url);
            ImageDiskCache.put(key, newThumbnail);
        }
    }

    static void showLoadingProgress(AccountUpdateFragment fragment) {
        LoadingActivity.startLoading(fragment.getActivity());
    }

    /**
     * Held through setLogoutCallback. It declares no methods.
     */
    interface LogoutCallback{

    }
}
