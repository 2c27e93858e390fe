/*
 * Central table of user-facing messages, each a public static String read wherever a prompt, error
 * or confirmation is shown. Comments group them by screen area. The fields are not final, so code
 * anywhere can reassign one at runtime, and every later reader then sees the new text.
 */
package com.prilano.traxdrive2.utilities;

public class StandardPopUp {

    //Message related
    public static String LOADING_MESSAGE    = "Please wait...";

    //Register related messages
    public static String FIRSTNAME          =   "Please enter your first name.";
    public static String LASTNAME           =   "Please enter your last name.";
    public static String FULLNAME           =   "Please enter your full fame.";
    public static String FULLNAME_SPACE     =   "Please remove spaces from the full fame.";
    /**
     * Holds only the wording. This class has no logic, so the rule against special characters is
     * checked by whatever code shows the message.
     */
    public static String FULLNAME_ONLYALFABATIC= "Please do not use special characters in the full Name field.";
    public static String EMAIL              =   "Please enter your email id.";
    public static String PASSWORD           =   "Please enter the Password.";
    public static String CONFIRMPASSWORD    =   "Please enter confirm password.";
    public static String PROFILEPIC         =   "Please upload the profile picture";

    /**
     * States a 3-character minimum. As with every rule quoted here, the check itself lies with the
     * caller, so the text and that check must change together.
     */
    public static String FIRSTNAMELENGTH    =   "Name must be greater than or equal to 3 characters.";
    public static String ONLYALFABATIC      =   "Name must contain only alphabets.";
    public static String EMAILVALIDATION    =   "Please provide a valid e-mail Id.";
    /**
     * Quotes a range of 5 to 12 characters; keep this text in step with the validation that
     * displays it.
     */
    public static String PASSWORD_LENGTH    =   "Password must have min 5 and max 12 characters.";

    public static String EMAILLOGIN         =   "Please enter your email address.";
    public static String USERNAME           =   "Please enter the Username.";
    public static String USERNAME_ID        =   "Please enter the User Id.";
    /**
     * Quotes a 6-character minimum for usernames, stricter than the 3 that FIRSTNAMELENGTH states
     * for names.
     */
    public static String USERNAMELENGTH     =   "Username must be greater than or equal to 6 characters";
    public static String USERNAMESPACE      =   "Please remove spaces from the user name.";

    //   Media upload validation related
    public static String PICTURE_PATH       =   "Please select profile image.";
    public static String PLACEBIRTH         =   "Please enter place of birth.";
    public static String DOB                =   "Please enter your date of birth.";
    public static String AGE                =   "Please enter age.";
    public static String GENDER             =   "Please select gender.";
    public static String PLACEDEATH = "Please enter place of death.";
    public static String DOD                =   "Please select date of death.";
    public static String ABOUTME            =   "Please enter about you.";

    //search driver
    public static String SEARCHDRVALUE     =   "Please enter some values.";


    //edit profile
    public  static String ADDRESS             =   "Please Enter Address.";
    public  static String CITY                =   "Please Enter City.";
    public  static String STATE               =   "Please Enter State.";
    public  static String ZIP                 =   "Please Enter ZIP.";
    /**
     * Title and TITLE are distinct fields because Java names are case-sensitive; their texts
     * differ in capitals and in the final period.
     */
    public  static String Title               =   "Please Enter Title";
    public  static String ITEM                =   "Please Enter Number of Items.";
    public  static String AMOUNT              =   "Please Enter Amount.";

    //Signature related
    public static  String SIGNATURE = "Please upload signature.";

    //Deliver related
    public static  String INVALIDEMAIL        =  "Please enter a valid email address.";
    public static  String NAME                =  "Please enter the name.";
    public static  String PHONENO             =  "Please Enter Your Mobile Number";
    public static  String COUNTRY             =  "Please choose your country.";
    public static  String COMPANY             =  "Please enter Your company name.";
    public static  String INVOICE             =  "Please Enter Invoice";
    public static  String PONUMBER            =  "Please Enter PO Number";
    public static  String NOTE                =  "Please enter notes.";
    public static  String SET_DOB = "Please enter birth date.";
    public static  String REGISTER_NO         =  "Please enter your medical practice registration Number.";
    public static  String REGISTER_YEAR       =  "Please enter year of  registration.";
    public static  String EXPERIENCE          =  "Please enter year of experience.";
    /**
     * Paired with REGISTERYEAR_LIMIT: one reports an invalid experience year, the other an invalid
     * registration year.
     */
    public static  String EXPERIENCE_LIMIT    =  "Please enter a valid year in the experience section.";
    public static  String REGISTERYEAR_LIMIT  =  "Please enter a valid year of registration.";
    /**
     * PHONENOLIMIT and PHONENO_VALID differ only in saying phone or mobile, so changing one leaves
     * the other's wording as it was.
     */
    public static  String PHONENOLIMIT  =  "Please enter a valid phone number.";
    public static  String PHONENO_VALID  =  "Please enter a valid mobile number.";
    /**
     * A result notice for an empty shop search, not a request for input like the prompts around
     * it.
     */
    public static String NO_SHOPS   = "No Shops Found";
    public static String SHOPNAME   = "Please Search Shop By Name or OPS.";
    public static  String EDUCTION            =  "Please enter eduction.";

    public static  String ALBUM_NAME       =  "Please enter album name.";
    public static  String ALBUM_DESC      =  "Please enter description.";

    /**
     * Phrased as a question, like LOGOUT, APPEXIT_MSG and DELETE_IMAGE, so it expects a yes or no
     * answer rather than input.
     */
    public static  String FINISH_MSG          =   "Are you finished with your deliveries?";
    public static  String LOGOUT          =   "Are you sure you want to logout?";


    //Menu related
    public  static String CITYLENGTH          =   "City must be greater than or equal to 3 characters.";
    public  static String APPEXIT_MSG         =   "Do you want to exit?";
    public  static String TITLE               =   "Please enter title.";
    /**
     * Same text as ALBUM_DESC, but the two are separate fields, so reassigning one does not change
     * the other.
     */
    public  static String DESCRIPTION         =   "Please enter description.";


    //Chat Msg
    public static String MESSAGE         =   "Please enter message.";

    public static String STOP_TYPE ="Please select stop type";

    public static String RECORD_TIME ="Please record audio";

    //Search Parts
    public static String SEARCH ="Please enter search type .";


    //share audio update
    public static String AUDIO  ="Please record the audio.";
    public static String AUDIO_TITLE ="Please enter audio title";
    //share story update

    public static String STORY_TITLE ="Please enter story title";
    public static String STORY_DESCRIPTION ="Please enter story description";

    //Service
    public  static String DESINATION             =   "Please enter your destination.";

    //Forget Password
    public   static  String USERNAMEANDEMAIL                =   "Please enter your username or email id .";
    /**
     * One message covers both a wrong email and a wrong password, without saying which one failed.
     */
    public   static  String INVALID                =   "Invalid email address or password.";
    public   static  String PASSWORDSENT_MSG       =   "Instructions has been sent to your email id";

    //Internet Failed Msg
    public   static  String INTERNETERRORHEADING  =   "Connection failed";
    public   static  String INTERNETERROR         =   "Please check your internet connection";

    public   static  String USERID          =   "Please choose an userid.";
    public   static  String INVALIDOLDPASSWORD          =   "Please enter correct old password";
    /**
     * Close in meaning to INVALIDNEWPASSWORD; both say that two password entries must match.
     */
    public   static  String INVALIDPASSWORD =   "Enter password and confirm password should be same";
    public   static  String OLDPASSWORD            =   "Please enter your old password.";
    public   static  String INVALIDNEWPASSWORD            =   "New password and confirm password should be same";

    //Otp Message
    public static String OTP            =   "Please enter OTP code.";

    /**
     * Mail_Sub and Mail_Detail ask for a message's subject and its body.
     */
    public static String Mail_Sub            =   "Please enter subject.";
    public static String Mail_Detail            =   "Please enter detail.";
    public static String SenderName        =  "Please enter sender name.";

    //Share Media Message
    public static String DELETE_IMAGE        =  "Are you sure you want to delete this image?";
    //Invoice
    public static String INVOICE_ADDED        =  "Invoice Added";
}
