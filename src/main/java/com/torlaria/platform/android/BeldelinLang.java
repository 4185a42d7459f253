/*
 * The SDK's text table (dialog titles, labels, notices and errors), in English. SwiftLang is the
 * same table under the SDK's older name: both getInstance methods give the one SwiftLang object.
 * welcomeTxt and welcomeUser carry the {channel} placeholder the welcome page fills in.
 */
package com.torlaria.platform.android;

/**
 * Every method takes no arguments and returns a fixed literal, so the object holds no state.
 * Callers reach each text by its method name, so to change wording, edit the literal and leave the
 * name as it stands.
 */
public class BeldelinLang {

    /**
     * The return type means SwiftLang must be a BeldelinLang. Going through this method rather
     * than new BeldelinLang() gives callers the one shared object and any text SwiftLang replaces.
     */
    public static BeldelinLang getInstance() {
        return SwiftLang.getInstance();
    }

    // common
    public String loading() { return "Loading..."; }
    /**
     * BeldelinEntity stores this same sentence when a reply cannot be parsed, so change both if
     * the wording changes.
     */
    public String networkError() { return "Network error. Please try again."; }
    public String notSupport() { return "This feature is not supported on this device."; }
    public String loginFailed() { return "Login failed. Please log in again."; }
    public String ggAuthFailedMsg() { return "Google authorization failed. Please try again."; }
    public String okTxt() { return "OK"; }
    public String cancelTxt() { return "Cancel"; }
    public String backTxt() { return "Back"; }
    public String nextBtnTxt() { return "Next"; }
    public String sendTxt() { return "Send"; }
    public String nothingTxt() { return "None of the above"; }
    public String helpDialogTitle() { return "Help"; }
    /**
     * A general help text with no link or contact detail in it.
     */
    public String helpDialogContent() { return "Having trouble? Contact customer service for help."; }

    // age check
    public String ageDialogTitle() { return "Age confirmation"; }
    /**
     * The four item texts cover 20 or older, 18 to 19, 16 to 17 and under 16, so every whole age
     * fits exactly one item; keep the bands gap-free if an edge changes.
     */
    public String ageDialogContent() { return "Please select your age:"; }
    public String ageDialogItem1() { return "20 or older"; }
    public String ageDialogItem2() { return "18 to 19"; }
    public String ageDialogItem3() { return "16 to 17"; }
    public String ageDialogItem4() { return "Under 16"; }
    public String ageDialogOK() { return "Confirm"; }
    public String ageDialogCancel() { return "Cancel"; }
    /**
     * A yes/no question. secondAgeDialogOk and secondAgeDialogCancel are its two labels, and
     * secondAgeDialogNotice is the wording for the No answer.
     */
    public String secondAgeDialogContent() { return "Purchases by minors need a parent's or guardian's consent. Do you have it?"; }
    public String secondAgeDialogOk() { return "Yes"; }
    public String secondAgeDialogCancel() { return "No"; }
    public String secondAgeDialogNotice() { return "Purchases are not available without a guardian's consent."; }

    // login and register
    public String loginTile() { return "Log in"; }
    /**
     * Reads the same as loginTile; they are separate methods, so changing one leaves the other as
     * it is.
     */
    public String loginBtnTxt() { return "Log in"; }
    public String signInTxt() { return "Sign in"; }
    public String signUpTxt() { return "Sign up"; }
    public String signUpTitle() { return "Create account"; }
    public String accountTxt() { return "Account"; }
    public String userNameTxt() { return "Username"; }
    public String passwordTxt() { return "Password"; }
    /**
     * The capital letter is part of the method name callers use, so it must stay.
     */
    public String ConfirmPswTxt() { return "Confirm password"; }
    public String nikiNameTxt() { return "Nickname"; }
    public String maleTxt() { return "Male"; }
    public String femaleTxt() { return "Female"; }
    public String birthTxt() { return "Birthday"; }
    public String countryTxt() { return "Country/Region"; }
    public String mobileTxt() { return "Phone number"; }
    public String emailTxt() { return "Email"; }
    public String codeTxt() { return "Verification code"; }
    public String vCodeTxt() { return "Image code"; }
    public String secretQuestionTxt() { return "Security question"; }
    public String secretAnswerTxt() { return "Answer"; }
    /**
     * The eight security questions are separate numbered methods, 1 through 8, rather than an
     * array, so adding a question means adding a method.
     */
    public String passwordQuentionTxt1() { return "What is your mother's name?"; }
    public String passwordQuentionTxt2() { return "What is your father's name?"; }
    public String passwordQuentionTxt3() { return "What was the name of your first pet?"; }
    public String passwordQuentionTxt4() { return "What city were you born in?"; }
    public String passwordQuentionTxt5() { return "What was the name of your primary school?"; }
    public String passwordQuentionTxt6() { return "What is your favourite food?"; }
    public String passwordQuentionTxt7() { return "What is your favourite book?"; }
    public String passwordQuentionTxt8() { return "What is your best friend's name?"; }
    public String autoLoginTxt() { return "Guest login"; }
    public String autoLoginBtnTxt() { return "Play as guest"; }
    public String quickLoginTxt() { return "Quick login"; }
    public String officalLoginTxt() { return "Account login"; }
    public String facebookLoginTxt() { return "Log in with Facebook"; }
    public String googleLoginTxt() { return "Sign in with Google"; }
    public String twitterLoginTxt() { return "Log in with Twitter"; }
    public String messageLoginTxt() { return "Log in with phone"; }
    public String emailLoginTxt() { return "Log in with email"; }
    public String moreLoginTitle() { return "More ways to log in"; }
    public String moreLoginsTxt() { return "More"; }
    public String otherWaysTxt() { return "Other ways"; }
    public String otherTitleTxt() { return "Other login methods"; }
    public String officalListTitleTxt() { return "Choose an account"; }
    public String switchaAccountTitle() { return "Switch account"; }
    public String logoutTxt() { return "Log out"; }
    /**
     * Keep the token spelled exactly {channel} in any rewording, here and in welcomeUser.
     * welcomeAuto has no token, so its text is shown as written.
     */
    public String welcomeTxt() { return "Welcome, {channel} user"; }
    public String welcomeUser() { return "Welcome back, {channel}"; }
    public String welcomeAuto() { return "Welcome, guest"; }
    public String loginNotice() { return "This account is already linked to another game account. Log in to it?"; }
    public String registSucNotice() { return "Registration successful."; }
    /**
     * States the 6-20 range that psdFormatErr also gives; this class holds only wording, so
     * changing the range means editing both texts.
     */
    public String rulesNoticeTxt() { return "6-20 characters: letters, digits or underscore."; }
    public String seletWaysNoticeTxt() { return "Select a way to verify your account."; }
    public String rememberUidTxt() { return "I remember my UID"; }
    public String rememberUnameTxt() { return "I remember my username"; }
    public String inputUidTxt() { return "Enter your UID"; }
    public String connetServiceTxt() { return "Contact customer service"; }
    public String serviceBtnTxt() { return "Customer service"; }
    /**
     * Refers to the UID named in rememberUidTxt and inputUidTxt; keep the term the same across all
     * three.
     */
    public String serviceNotice() { return "If you cannot recover your account, contact customer service with your UID."; }

    // password and account recovery
    public String forgetPswTxt() { return "Forgot password?"; }
    public String forgetUnameTxt() { return "Forgot username?"; }
    public String retrieveTitle() { return "Reset password"; }
    public String mailRetrieveTitle() { return "Reset password by email"; }
    public String modifyPasswordTxt() { return "Change password"; }
    public String findPswByPhoneTxt() { return "Reset by phone"; }
    public String findPswByEmailTxt() { return "Reset by email"; }
    public String findAccountTitleTxt() { return "Find account"; }
    public String findAccountByPhoneTitleTxt() { return "Find account by phone"; }
    public String findAccountByEmailTitleTxt() { return "Find account by email"; }

    // input errors
    public String userNameErr() { return "Please enter a valid username."; }
    /**
     * For an empty password; psdFormatErr is for a password of the wrong length, and confirmPsdErr
     * is for two entries that do not match.
     */
    public String passwordErr() { return "Please enter your password."; }
    public String psdFormatErr() { return "Password must be 6-20 characters."; }
    public String confirmPsdErr() { return "The passwords do not match."; }
    public String codeErr() { return "Please enter the verification code."; }
    public String vCodeErr() { return "Please enter the image code."; }
    /**
     * For an empty field; moblieFormatErr is for a malformed number, and emailErr and
     * emailFormatErr split the same way.
     */
    public String mobileErr() { return "Please enter your phone number."; }
    public String moblieFormatErr() { return "Invalid phone number."; }
    public String emailErr() { return "Please enter your email."; }
    public String emailFormatErr() { return "Invalid email address."; }

    // binding
    public String bindingTitle() { return "Link account"; }
    public String unbindTitle() { return "Unlink"; }
    public String thridPartyUnbindTitle() { return "Unlink account"; }
    public String conversGaTitle() { return "Upgrade to full account"; }
    public String conversGaTxt() { return "Upgrade account"; }
    public String conversNoticeTxt() { return "Upgrade your guest account so that you do not lose your progress."; }
    public String accountBindTxt() { return "Account"; }
    public String facebookBindTxt() { return "Facebook"; }
    public String googleBindTxt() { return "Google"; }
    public String twitterBindTxt() { return "Twitter"; }
    public String messageBindTxt() { return "Phone"; }
    public String emailBindTxt() { return "Email"; }
    /**
     * bingTxt and unBindTxt are status labels (Linked, Not linked), while unBingTxt is the Unlink
     * action; the names are close, so check which one is wanted before editing.
     */
    public String bingTxt() { return "Linked"; }
    public String unBindTxt() { return "Not linked"; }
    public String unBingTxt() { return "Unlink"; }
    public String confirmUnbind() { return "Are you sure you want to unlink?"; }
    public String bindNotice() { return "Linked successfully."; }
    public String bindAccountErr() { return "Failed to link the account."; }
    public String bindMobileErr() { return "Failed to link the phone number."; }
    public String bindEmailErr() { return "Failed to link the email."; }
    public String reStartGameNotice() { return "Linked. Please restart the game."; }
    /**
     * The six link notices, facebookBindNotice through emailBindNotice, share one sentence
     * pattern; keep them parallel when rewording.
     */
    public String facebookBindNotice() { return "This Facebook account is linked to another game account. Link it anyway?"; }
    public String googleBindNotice() { return "This Google account is linked to another game account. Link it anyway?"; }
    public String twitterBindNotice() { return "This Twitter account is linked to another game account. Link it anyway?"; }
    public String officalBindNotice() { return "This account is linked to another game account. Link it anyway?"; }
    public String mobileBindNotice() { return "This phone number is linked to another game account. Link it anyway?"; }
    public String emailBindNotice() { return "This email is linked to another game account. Link it anyway?"; }
    /**
     * This and unbindEmailMessage say a code goes to the contact already linked, not to a new one.
     */
    public String unbindMobileMessage() { return "A verification code will be sent to your linked phone number."; }
    public String unbindEmailMessage() { return "A verification code will be sent to your linked email."; }

    // account deletion
    public String destroyTitle() { return "Delete account"; }
    /**
     * Asks for the password, in line with passwordErr for an empty entry.
     */
    public String destroyNotice() { return "Deleting your account removes all its data after a waiting period. Enter your password to confirm."; }
    /**
     * A different text from loginNotice: this one is for an account scheduled for deletion, while
     * loginNotice is for an account already linked elsewhere.
     */
    public String loginNotice1() { return "Your account is scheduled for deletion. Logging in again cancels the deletion."; }
}
