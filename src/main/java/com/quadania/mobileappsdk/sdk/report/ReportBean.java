/*
 * Holds the thirteen string fields of one report and carries them across components as a Parcel:
 * writeToParcel writes them one by one and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order. The getters and setters only read and write the fields, with no
 * checks or trimming, so any value, null included, passes through unchanged.
 */
package com.quadania.mobileappsdk.sdk.report;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the game passes to the report form (GAReportActivity), carried in the intent extra
 * "ReportData". Every value is a string, as the game gave it.
 */
public class ReportBean implements Parcelable {
    /**
     * Field order here matches the parcel order below; a new field needs a write and a read at the
     * same position in both lists.
     */
    private String zone_id;
    private String zone_name;
    private String role_id;
    private String role_name;
    private String feedaccount;
    private String feedtype;
    private String feedcontent;
    private String feedImgaeMax;
    private String notify_type;
    private String target_openid;
    private String target_role_id;
    private String target_role_name;
    private String feedback_type;

    /**
     * Empty report for the game to fill through the setters; every field starts as null.
     */
    public ReportBean() {
    }

    /**
     * Parcel strings carry no names, only position, so these reads must follow writeToParcel
     * exactly: swapping two reads would, for example, put the role name into role_id with no error
     * raised.
     */
    protected ReportBean(Parcel in) {
        zone_id = in.readString();
        zone_name = in.readString();
        role_id = in.readString();
        role_name = in.readString();
        feedaccount = in.readString();
        feedtype = in.readString();
        feedcontent = in.readString();
        feedImgaeMax = in.readString();
        notify_type = in.readString();
        target_openid = in.readString();
        target_role_id = in.readString();
        target_role_name = in.readString();
        feedback_type = in.readString();
    }

    /**
     * Android rebuilds a ReportBean from the intent extra through this field; a Parcelable class
     * must expose it as a public static field named CREATOR.
     */
    public static final Creator<ReportBean> CREATOR = new Creator<ReportBean>() {
        @Override
        public ReportBean createFromParcel(Parcel in) {
            return new ReportBean(in);
        }

        @Override
        public ReportBean[] newArray(int size) {
            // The returned array holds size null slots, for the framework to fill.
            return new ReportBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the bean holds only strings and no file descriptors.
        return 0;
    }

    /**
     * flags is not used; null strings are written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zone_id);
        dest.writeString(zone_name);
        dest.writeString(role_id);
        dest.writeString(role_name);
        dest.writeString(feedaccount);
        dest.writeString(feedtype);
        dest.writeString(feedcontent);
        dest.writeString(feedImgaeMax);
        dest.writeString(notify_type);
        dest.writeString(target_openid);
        dest.writeString(target_role_id);
        dest.writeString(target_role_name);
        dest.writeString(feedback_type);
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getFeedaccount() {
        return feedaccount;
    }

    public void setFeedaccount(String feedaccount) {
        this.feedaccount = feedaccount;
    }

    public String getFeedtype() {
        return feedtype;
    }

    public void setFeedtype(String feedtype) {
        this.feedtype = feedtype;
    }

    public String getFeedcontent() {
        return feedcontent;
    }

    public void setFeedcontent(String feedcontent) {
        this.feedcontent = feedcontent;
    }

    public String getFeedImgaeMax() {
        return feedImgaeMax;
    }

    public void setFeedImgaeMax(String feedImgaeMax) {
        this.feedImgaeMax = feedImgaeMax;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public String getTarget_openid() {
        return target_openid;
    }

    public void setTarget_openid(String target_openid) {
        this.target_openid = target_openid;
    }

    public String getTarget_role_id() {
        return target_role_id;
    }

    public void setTarget_role_id(String target_role_id) {
        this.target_role_id = target_role_id;
    }

    public String getTarget_role_name() {
        return target_role_name;
    }

    public void setTarget_role_name(String target_role_name) {
        this.target_role_name = target_role_name;
    }

    public String getFeedback_type() {
        return feedback_type;
    }

    public void setFeedback_type(String feedback_type) {
        this.feedback_type = feedback_type;
    }
}
