/*
 * Plain holder for the profile: a long id, an int newsletter value and twenty-four String fields.
 * Each field has a getter and a setter that store and return the value exactly as given, with no
 * checks or conversion. No field depends on another, so the setters may be called in any order.
 * The empty-string defaults hold only for objects built by the constructor, and only for fields
 * that no setter has set to null.
 */
package com.torrovik.Utils;

import java.io.Serializable;

/**
 * The signed-in passenger's profile, as WebServices.getPassengerData builds it and the "MyProfile"
 * preferences keep it (AppData.createSesionProfile / loadMydata). Every String starts as "" so that
 * callers may call equals/split on any of them. Serializable because AppData.saveData writes it.
 */
public class UserData implements Serializable {

    /**
     * The number is fixed so that data serialized earlier stays readable after compatible changes
     * such as added fields. Changing it makes objects written under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 on a new object until setId is called.
     */
    private long id;
    /** 1 when the passenger wants the newsletter, otherwise 0. */
    private int newsletter;
    /**
     * The "" initializers run only when an object is constructed, and Java deserialization does
     * not run them. A String field added later therefore reads back as null from data written
     * before the field existed.
     */
    private String username = "";
    private String password = "";
    private String email = "";
    private String title = "";
    private String profilePicURL = "";
    private String profilePicPath = "";
    private String mostImportant = "";
    private String medicalCondition = "";
    private String birthday = "";
    private String gender = "";
    private String mobile = "";
    private String pass_rank = "";
    private String country = "";
    private String flyingHours = "";
    private String flightCount = "";
    private String seatPreference = "";
    private String mealPreference = "";
    private String mealSpecial = "";
    private String onboardUpgrade = "";
    private String onboardDutyFree = "";
    private String infoPreference = "";
    private String flag = "";
    private String specialProgram = "";
    private String numberOfReview = "";

    /**
     * Leaves id and newsletter at 0 and every String at "". Callers fill the object in through the
     * setters.
     */
    public UserData() {
    }

    public long getId() {
        return id;
    }

    /**
     * Stores any value, including 0 or a negative number; nothing here validates it.
     */
    public void setId(long id) {
        this.id = id;
    }

    public int getNewsletter() {
        return newsletter;
    }

    /**
     * Takes any int; the 1-or-0 meaning noted on the field is not enforced here.
     */
    public void setNewsletter(int newsletter) {
        this.newsletter = newsletter;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Like every String setter in this class, it stores the argument unchanged, null included.
     * Passing null breaks the rule that callers may call equals or split on any field.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProfilePicURL() {
        return profilePicURL;
    }

    public void setProfilePicURL(String profilePicURL) {
        this.profilePicURL = profilePicURL;
    }

    public String getProfilePicPath() {
        return profilePicPath;
    }

    public void setProfilePicPath(String profilePicPath) {
        this.profilePicPath = profilePicPath;
    }

    public String getMostImportant() {
        return mostImportant;
    }

    public void setMostImportant(String mostImportant) {
        this.mostImportant = mostImportant;
    }

    public String getMedicalCondition() {
        return medicalCondition;
    }

    public void setMedicalCondition(String medicalCondition) {
        this.medicalCondition = medicalCondition;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPass_rank() {
        return pass_rank;
    }

    /**
     * The field and its accessors keep the underscore spelling, unlike the camel-case names around
     * them.
     */
    public void setPass_rank(String pass_rank) {
        this.pass_rank = pass_rank;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFlyingHours() {
        return flyingHours;
    }

    public void setFlyingHours(String flyingHours) {
        this.flyingHours = flyingHours;
    }

    public String getFlightCount() {
        return flightCount;
    }

    public void setFlightCount(String flightCount) {
        this.flightCount = flightCount;
    }

    public String getSeatPreference() {
        return seatPreference;
    }

    public void setSeatPreference(String seatPreference) {
        this.seatPreference = seatPreference;
    }

    public String getMealPreference() {
        return mealPreference;
    }

    public void setMealPreference(String mealPreference) {
        this.mealPreference = mealPreference;
    }

    public String getMealSpecial() {
        return mealSpecial;
    }

    public void setMealSpecial(String mealSpecial) {
        this.mealSpecial = mealSpecial;
    }

    public String getOnboardUpgrade() {
        return onboardUpgrade;
    }

    public void setOnboardUpgrade(String onboardUpgrade) {
        this.onboardUpgrade = onboardUpgrade;
    }

    public String getOnboardDutyFree() {
        return onboardDutyFree;
    }

    public void setOnboardDutyFree(String onboardDutyFree) {
        this.onboardDutyFree = onboardDutyFree;
    }

    public String getInfoPreference() {
        return infoPreference;
    }

    public void setInfoPreference(String infoPreference) {
        this.infoPreference = infoPreference;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSpecialProgram() {
        return specialProgram;
    }

    public void setSpecialProgram(String specialProgram) {
        this.specialProgram = specialProgram;
    }

    public String getNumberOfReview() {
        return numberOfReview;
    }

    public void setNumberOfReview(String numberOfReview) {
        this.numberOfReview = numberOfReview;
    }
}
