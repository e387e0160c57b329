/*
 * Holds one challenge's standings as Gson maps them from JSON keys: creation and modification
 * dates, the best score and best average, the user's own best and average, current and previous
 * rank, and three leaderboards of ChallengeLeader entries. It extends Challenge. Both the Parcel
 * path and the ContentValues path let Challenge handle its part first and then add this class's
 * fields. The reading constructor must therefore take values in exactly the order writeToParcel
 * emits them.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;

public class ChallengeOverview extends Challenge implements Parcelable
{
	@SerializedName("challengeid")
	private String challengeId;

	@SerializedName("createdon")
	private Date createdOn;

	@SerializedName("lastmodified")
	private Date lastModified;

	@SerializedName("bestscore")
	private int bestScore;

	@SerializedName("bestaverage")
	private int bestAverage;

	@SerializedName("yourbest")
	private int yourBestScore;

	@SerializedName("youraverage")
	private int yourAverageScore;

	@SerializedName("rank")
	private int rank;

	@SerializedName("previousrank")
	private int previousRank;
	
	@SerializedName("aggregateLeaderBoard")
	private ChallengeLeader[] aggregateLeaderBoard;

	@SerializedName("bestScoreLeaderBoard")
	private ChallengeLeader[] bestScoreLeaderBoard;

	@SerializedName("averageScoreLeaderBoard")
	private ChallengeLeader[] averageScoreLeaderBoard;
	
	/**
	 * Has no JSON key and is never written to the parcel, so it returns to false whenever the
	 * object is rebuilt from a Parcel.
	 */
	private boolean expandedChallengeLeaders = false;

	public ChallengeOverview()
	{
	}

	public String getChallengeId()
	{
		return (challengeId);
	}

	public void setChallengeId(String challengeId)
	{
		this.challengeId = challengeId;
	}

	/**
	 * Overrides Challenge's accessor so that reads and writes use this class's createdOn field,
	 * the one filled from the createdon key and parcelled below.
	 */
	@Override
	public Date getCreatedOn()
	{
		return (createdOn);
	}

	@Override
	public void setCreatedOn(Date createdOn)
	{
		this.createdOn = createdOn;
	}

	public Date getLastModified()
	{
		return (lastModified);
	}

	public void setLastModified(Date lastModified)
	{
		this.lastModified = lastModified;
	}

	public int getBestScore()
	{
		return (bestScore);
	}

	public void setBestScore(int bestScore)
	{
		this.bestScore = bestScore;
	}

	public int getBestAverage()
	{
		return (bestAverage);
	}

	public void setBestAverage(int bestAverage)
	{
		this.bestAverage = bestAverage;
	}

	public ChallengeLeader[] getAggregateLeaderBoard()
	{
		return (aggregateLeaderBoard);
	}

	public void setAggregateLeaderBoard(ChallengeLeader[] aggregateLeaderBoard)
	{
		this.aggregateLeaderBoard = aggregateLeaderBoard;
	}

	public ChallengeLeader[] getBestScoreLeaderBoard()
	{
		return (bestScoreLeaderBoard);
	}

	public void setBestScoreLeaderBoard(ChallengeLeader[] bestScoreLeaderBoard)
	{
		this.bestScoreLeaderBoard = bestScoreLeaderBoard;
	}

	public ChallengeLeader[] getAverageScoreLeaderBoard()
	{
		return (averageScoreLeaderBoard);
	}

	public void setAverageScoreLeaderBoard(ChallengeLeader[] averageScoreLeaderBoard)
	{
		this.averageScoreLeaderBoard = averageScoreLeaderBoard;
	}

	public int getYourBestScore()
	{
		return (yourBestScore);
	}

	public void setYourBestScore(int yourBestScore)
	{
		this.yourBestScore = yourBestScore;
	}

	public int getYourAverageScore()
	{
		return (yourAverageScore);
	}

	public void setYourAverageScore(int yourAverageScore)
	{
		this.yourAverageScore = yourAverageScore;
	}

	public boolean isExpandedChallengeLeaders()
	{
		return(expandedChallengeLeaders);
	}
	
	public void setExpandedChallengeLeaders(boolean expandedChallengeLeaders)
	{
		this.expandedChallengeLeaders = expandedChallengeLeaders;
	}
	
	public int getRank()
	{
		return (rank);
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}

	public int getPreviousRank()
	{
		return (previousRank);
	}

	public void setPreviousRank(int previousRank)
	{
		this.previousRank = previousRank;
	}

	@Override
	public String toString()
	{
		// Arrays.toString lists each leaderboard entry and prints "null" for a leaderboard that
		// was never set.
		return ("ChallengeOverview{" + "challengeId='" + challengeId + '\'' + ", createdOn=" + createdOn
				+ ", lastModified=" + lastModified + ", bestScore=" + bestScore + ", bestAverage=" + bestAverage
				+ ", yourBestScore=" + yourBestScore + ", yourAverageScore=" + yourAverageScore + ", rank=" + rank
				+ ", previousRank=" + previousRank + ", aggregateLeaderBoard=" + Arrays.toString(aggregateLeaderBoard)
				+ ", bestScoreLeaderBoard=" + Arrays.toString(bestScoreLeaderBoard) + ", averageScoreLeaderBoard="
				+ Arrays.toString(averageScoreLeaderBoard) + '}');
	}

	/**
	 * Android looks up this static field by name when it rebuilds instances from a Parcel.
	 */
	public static final Parcelable.Creator<ChallengeOverview> CREATOR = new ChallengeOverviewCreator();

	/**
	 * Reads in the same order writeToParcel writes: Challenge's values first through super, then
	 * the id, two dates, six ints and three leaderboard arrays. Reordering either side shifts
	 * every later value.
	 */
	ChallengeOverview(Parcel source)
	{
		super(source);

		this.challengeId = source.readString();

		// Zero marks a null date on the way out, so any stored time at or before the epoch comes
		// back as null. For example, a written 0 yields createdOn == null.
		long createdOffset = source.readLong();
		this.createdOn = (createdOffset > 0) ? new Date(createdOffset) : null;

		long modifiedOffset = source.readLong();
		this.lastModified = (modifiedOffset > 0) ? new Date(modifiedOffset) : null;

		this.bestScore = source.readInt();
		this.bestAverage = source.readInt();

		this.yourBestScore = source.readInt();
		this.yourAverageScore = source.readInt();

		this.rank = source.readInt();
		this.previousRank = source.readInt();

		// readParcelableArray returns a plain Parcelable[], which cannot be cast to
		// ChallengeLeader[]. Arrays.copyOf with the target class builds an array of the right
		// runtime type, and it throws ArrayStoreException if an element is not a ChallengeLeader.
		Parcelable[] aggregrators = source.readParcelableArray(ChallengeLeader.class.getClassLoader());

		// A null array written by writeParcelableArray reads back as null, and the field then
		// stays null.
		if (aggregrators != null)
		{
			this.aggregateLeaderBoard = Arrays.copyOf(aggregrators, aggregrators.length, ChallengeLeader[].class);
		}

		Parcelable[] bestScoreAggregraters = source.readParcelableArray(ChallengeLeader.class.getClassLoader());

		if (bestScoreAggregraters != null)
		{
			this.bestScoreLeaderBoard = Arrays.copyOf(bestScoreAggregraters, bestScoreAggregraters.length, ChallengeLeader[].class);
		}

		Parcelable[] averageScoreAggregraters = source.readParcelableArray(ChallengeLeader.class.getClassLoader());

		if (averageScoreAggregraters != null)
		{
			this.averageScoreLeaderBoard = Arrays.copyOf(averageScoreAggregraters, averageScoreAggregraters.length, ChallengeLeader[].class);
		}
	}

	@Override
	public int describeContents()
	{
		// Zero tells Android the parcel carries no file descriptors.
		return (0);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Must come first, because the constructor calls super(source) before reading this class's
		// values.
		super.writeToParcel(dest, flags);

		dest.writeString(this.challengeId);
		// Null dates are written as 0, which the constructor maps back to null.
		dest.writeLong((this.createdOn != null) ? this.createdOn.getTime() : 0);
		dest.writeLong((this.lastModified != null) ? this.lastModified.getTime() : 0);
		dest.writeInt(this.bestScore);
		dest.writeInt(this.bestAverage);
		dest.writeInt(this.yourBestScore);
		dest.writeInt(this.yourAverageScore);
		dest.writeInt(this.rank);
		dest.writeInt(this.previousRank);
		// The flags are passed through so each ChallengeLeader writes itself with the same flags.
		// A null array is written as a null marker that the reader turns back into null.
		dest.writeParcelableArray(this.aggregateLeaderBoard, flags);
		dest.writeParcelableArray(this.bestScoreLeaderBoard, flags);
		dest.writeParcelableArray(this.averageScoreLeaderBoard, flags);
	}

	@Override
	public ContentValues getContentValues()
	{
		// Starts from Challenge's columns and adds this class's. Dates go in as epoch
		// milliseconds, and when a date is null no key is put for that column at all rather than a
		// 0. The challenge id, the three leaderboards and the expanded flag are not added here.
		ContentValues cv = super.getContentValues();

		if (this.createdOn != null)
		{
			cv.put("CreatedOn", this.createdOn.getTime());
		}

		if (this.lastModified != null)
		{
			cv.put("LastModified", this.lastModified.getTime());
		}

		cv.put("BestScore", this.bestScore);
		cv.put("BestAverage", this.bestAverage);
		cv.put("YourBestScore", this.yourBestScore);
		cv.put("YourAverage", this.yourAverageScore);
		cv.put("Rank", this.rank);
		cv.put("PreviousRank", this.previousRank);

		return (cv);
	}
}
