/*
 * Holds one user profile record as plain mutable fields with a getter and setter for each, and no
 * logic of its own. An instance is either built empty and filled field by field through setters,
 * or built all at once by the all-arguments constructor. Most values, including counts, flags and
 * dates, are kept as text; only likesCount and score are numeric longs.
 */
package com.lorbetix.prayercounter.model;

public class Profile {


    private String id;
    private String username;
    private String university;
    private String offlinestatus;
    private String userstatus;
    private String online_status;
    private String lastseen;
    private String email;
    private String photoUrl;
    /**
     * One of the two numeric fields; it stays 0 when a constructor does not set it.
     */
    private long likesCount;
    /**
     * Separate from token below; each has its own accessor pair and neither is derived from the
     * other.
     */
    private String registrationToken ;

    /**
     * Flag held as a String, so callers compare text values rather than test a boolean.
     */
    private String is_teacher ;
    private String teacher_following ;
    private String token ;
    /**
     * Count held as a String, unlike likesCount and score, so callers must parse it before doing
     * arithmetic.
     */
    private String followers_num ;

    private String students_num ;
    private String rank ;
    /**
     * Numeric long that defaults to 0, as likesCount does.
     */
    private long score;
    private String nationalty ;
    private String gifted ;
    private String appsold;
    private String deviceid ;
    /**
     * Dates here are plain Strings; this class does no parsing and no ordering check between
     * startdate, enddate and joindate.
     */
    private String startdate ;
    private String enddate ;
    private String joindate ;
    private String trial ;
    /**
     * Held as text, so no currency or numeric validation is applied.
     */
    private String price ;

    /**
     * Leaves every field at its default: null for the Strings and 0 for likesCount and score.
     */
    public Profile(int uid) {
    }

    /**
     * Leaves all fields at their defaults, to be filled afterwards through the setters.
     */
    public Profile() {
    }




    /**
     * Assigns each of the 27 arguments to the field of the same name in declaration order; since
     * 25 of them are Strings and all are positional, swapping two arguments still compiles and
     * silently stores values in the wrong fields.
     */
    public Profile(String id, String username, String university, String offlinestatus, String userstatus, String online_status, String lastseen, String email, String photoUrl, long likesCount, String registrationToken, String is_teacher, String teacher_following, String token, String followers_num, String students_num, String rank, long score, String nationalty, String gifted, String appsold, String deviceid, String startdate, String enddate, String joindate, String trial, String price) {
        this.id = id;
        this.username = username;
        this.university = university;
        this.offlinestatus = offlinestatus;
        this.userstatus = userstatus;
        this.online_status = online_status;
        this.lastseen = lastseen;
        this.email = email;
        this.photoUrl = photoUrl;
        this.likesCount = likesCount;
        this.registrationToken = registrationToken;
        this.is_teacher = is_teacher;
        this.teacher_following = teacher_following;
        this.token = token;
        this.followers_num = followers_num;
        this.students_num = students_num;
        this.rank = rank;
        this.score = score;
        this.nationalty = nationalty;
        this.gifted = gifted;
        this.appsold = appsold;
        this.deviceid = deviceid;
        this.startdate = startdate;
        this.enddate = enddate;
        this.joindate = joindate;
        this.trial = trial;
        this.price = price;
    }

    /**
     * The accessors below return or overwrite the field reference directly; setters accept null
     * and any text without validation.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getOfflinestatus() {
        return offlinestatus;
    }

    public void setOfflinestatus(String offlinestatus) {
        this.offlinestatus = offlinestatus;
    }

    public String getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(String userstatus) {
        this.userstatus = userstatus;
    }

    public String getOnline_status() {
        return online_status;
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }

    public String getLastseen() {
        return lastseen;
    }

    public void setLastseen(String lastseen) {
        this.lastseen = lastseen;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Returns the primitive long, 0 if never set, whereas the String getters return null for unset
     * fields.
     */
    public long getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    public String getRegistrationToken() {
        return registrationToken;
    }

    public void setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
    }

    public String getIs_teacher() {
        return is_teacher;
    }

    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }

    public String getTeacher_following() {
        return teacher_following;
    }

    public void setTeacher_following(String teacher_following) {
        this.teacher_following = teacher_following;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFollowers_num() {
        return followers_num;
    }

    public void setFollowers_num(String followers_num) {
        this.followers_num = followers_num;
    }

    public String getStudents_num() {
        return students_num;
    }

    public void setStudents_num(String students_num) {
        this.students_num = students_num;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getNationalty() {
        return nationalty;
    }

    public void setNationalty(String nationalty) {
        this.nationalty = nationalty;
    }

    public String getGifted() {
        return gifted;
    }

    public void setGifted(String gifted) {
        this.gifted = gifted;
    }

    public String getAppsold() {
        return appsold;
    }

    public void setAppsold(String appsold) {
        this.appsold = appsold;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getJoindate() {
        return joindate;
    }

    public void setJoindate(String joindate) {
        this.joindate = joindate;
    }

    public String getTrial() {
        return trial;
    }

    public void setTrial(String trial) {
        this.trial = trial;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Replaces price as given, null included, like every other setter here.
     */
    public void setPrice(String price) {
        this.price = price;
    }
}
