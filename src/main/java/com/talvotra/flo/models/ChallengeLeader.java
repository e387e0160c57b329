/*
 * Leaderboard entry for a challenge that Gson fills from JSON keys such as rank, score and
 * photourl, that Android passes between components as a Parcelable, and that turns into
 * ContentValues for database rows. The parcel carries nine fields in one fixed order but not
 * challengeID or localID, which are set only through their setters. getContentValues includes
 * challengeID but not localID.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChallengeLeader implements Parcelable {

    @SerializedName("rank")
    private int rank;
    @SerializedName("userid")
    private String userId;
    @SerializedName("gender")
    private int gender;
    @SerializedName("name")
    private String name;
    @SerializedName("score")
    private int score;
    private int scoreType;
    /**
     * The JSON key photourl lands in imageURL and is stored under the ImageURL column.
     */
    @SerializedName("photourl")
    private String imageURL;
    @SerializedName("totaltrips")
    private int totalTrips;
    @SerializedName("totalparticipants")
    private int totalParticipants;
    private String challengeID;
    private int localID;

    public int getLocalID() {
        return localID;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }

    public String getChallengeID() {
        return challengeID;
    }

    public void setChallengeID(String challengeID) {
        this.challengeID = challengeID;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScoreType() {
        return scoreType;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getTotalTrips() {
        return totalTrips;
    }

    public void setTotalTrips(int totalTrips) {
        this.totalTrips = totalTrips;
    }

    public int getTotalParticipants() {
        return totalParticipants;
    }

    public void setTotalParticipants(int totalParticipants) {
        this.totalParticipants = totalParticipants;
    }

    /**
     * Lists all eleven fields and quotes only the String ones; the label for totalParticipants is
     * printed in lower case.
     */
    @Override
    public String toString() {
        return "ChallengeLeader{" +
                "localID=" + localID +
                ", challengeID='" + challengeID + '\'' +
                ", rank=" + rank +
                ", userId='" + userId + '\'' +
                ", gender=" + gender +
                ", name='" + name + '\'' +
                ", score=" + score +
                ", scoreType=" + scoreType +
                ", imageURL='" + imageURL + '\'' +
                ", totalTrips=" + totalTrips +
                ", totalparticipants=" + totalParticipants +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes here and the reads in ChallengeLeader(Parcel) follow the same order and
        // types; challengeID and localID are left out, so after a round trip they are null and 0.
        dest.writeInt(rank);
        dest.writeString(userId);
        dest.writeInt(gender);
        dest.writeString(name);
        dest.writeInt(score);
        dest.writeInt(scoreType);
        dest.writeString(imageURL);
        dest.writeInt(totalTrips);
        dest.writeInt(totalParticipants);
    }
    public static final Parcelable.Creator<ChallengeLeader> CREATOR = new ChallengeLeaderCreator();

    public ChallengeLeader() {
    }

    /**
     * Reads in writeToParcel's order; fields not in the parcel keep their default values.
     */
    ChallengeLeader(Parcel in){
        rank = in.readInt();
        userId = in.readString();
        gender = in.readInt();
        name = in.readString();
        score = in.readInt();
        scoreType = in.readInt();
        imageURL = in.readString();
        totalTrips = in.readInt();
        totalParticipants = in.readInt();
    }

    /**
     * score is stored as AggregateScore; challengeID is included, so if setChallengeID was never
     * called, the row gets a null ChallengeID.
     */
    public ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        values.put("ChallengeID", challengeID);
        values.put("Rank", rank);
        values.put("UserID", userId);
        values.put("Gender", gender);
        values.put("Name", name);
        values.put("AggregateScore", score);
        values.put("ScoreType", scoreType);
        values.put("ImageURL", imageURL);
        values.put("TotalTrips", totalTrips);
        values.put("TotalParticipants", totalParticipants);
        return values;
    }
}
