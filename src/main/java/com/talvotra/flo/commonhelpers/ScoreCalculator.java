/*
 * Maps driving events and road segments to score values and segment fractions, all read from
 * AppPreferences. initScoreModelHelper must run first, because every lookup dereferences the
 * static scoreModel. Segments are coded 1 for city, 2 for between cities and 3 for highway. Events
 * fall into two groups, those scored the same on any segment and those scored per segment, and
 * unknown codes score 0.
 */
package com.talvotra.flo.commonhelpers;

import android.content.Context;

public class ScoreCalculator
{
	/**
	 * Shared by all static methods and replaced on each init call.
	 */
	private static AppPreferences scoreModel;

	public static void initScoreModelHelper(Context context)
	{
		scoreModel = AppPreferences.getInstance(context);
	}

	// segment: 1 = city, 2 = between cities, 3 = highway
	public static float GetSegmentFraction(float segmentValue, int segment)
	{
		// Unknown segment codes return 0 without reading the model.
		float uiUnitDisplayFraction = 0;

		switch (segment)
		{
			case 1:
				// For example, 6 km against a city range of 12 km gives 0.5. If the range is 0,
				// float division yields Infinity, or NaN for 0 km.
				uiUnitDisplayFraction = segmentValue / scoreModel.GetCityKilometerRange();
				break;
			case 2:
				uiUnitDisplayFraction = segmentValue / scoreModel.GetBetweenCitiesKilometerRange();
				break;
			case 3:
				uiUnitDisplayFraction = segmentValue / scoreModel.GetHighwayKilometerRange();
				break;
			default:
				break;
		}

		return uiUnitDisplayFraction;
	}

	public static int GetEventScore(int eventType)
	{
		int scoreValue = 0;

		// These event codes ignore the segment. Codes 4 and 11 share the constant-speed score, and
		// any other code, including the segment-dependent ones, scores 0.
		switch (eventType)
		{
			case 9:
				scoreValue = scoreModel.GetEasyCornering();
				break;
			case 10:
				scoreValue = scoreModel.GetHardCornering();
				break;
			case 7:
				// intValue drops any fraction of the stored value, so 7.9 becomes 7.
				scoreValue = scoreModel.GetEasyAccelerationForWholeTrip().intValue();
				break;
			case 8:
				scoreValue = scoreModel.GetEasyBrakingForWholeTrip().intValue();
				break;
			case 15:
				scoreValue = scoreModel.GetConstantNormalSpeedScore().intValue();
				break;
			case 16:
				scoreValue = scoreModel.GetConstantHighSpeedScore().intValue();
				break;
			case 4:
			case 11:
				scoreValue = scoreModel.GetConstantSpeed().intValue();
				break;
		}

		return scoreValue;
	}

	/**
	 * Overload for events whose score depends on the segment; an event code handled by the
	 * single-argument overload returns 0 here.
	 */
	public static int GetEventScore(int eventType, int segment)
	{
		int scoreValue = 0;

		switch (eventType)
		{
			case 2:
				scoreValue = getHardAccelerationScore(segment);
				break;
			case 3:
				scoreValue = getHardBrakeScore(segment);
				break;
			case 5:
				scoreValue = getEasyAccelerationScore(segment);
				break;
			case 6:
				scoreValue = getEasyBrakeScore(segment);
				break;
			// Codes 1 and 17 both use the end-of-kilometers score.
			case 1:
			case 17:
				scoreValue = getKilometersEndScore(segment);
				break;
			case 13:
				scoreValue = getNormalAccelerationScore(segment);
				break;
			case 14:
				scoreValue = getNormalBrakeScore(segment);
				break;
		}

		return scoreValue;
	}

	/**
	 * Each per-segment helper follows one pattern: segment 1, 2 or 3 selects the city,
	 * between-cities or highway value, truncated to int, and any other segment gives 0.
	 */
	private static int getKilometersEndScore(int segment)
	{
		int scoreValue = 0;
		switch (segment)
		{
			case 1:
				scoreValue = scoreModel.GetKilometersEndScoreInCity().intValue();
				break;
			case 2:
				scoreValue = scoreModel.GetKilometersEndScoreBetweenCities().intValue();
				break;
			case 3:
				scoreValue = scoreModel.GetKilometersEndScoreOnHighway().intValue();
				break;
		}

		return scoreValue;
	}

	private static int getHardAccelerationScore(int segment)
	{
		int scoreValue = 0;
		switch (segment)
		{
			case 1:
				scoreValue = scoreModel.GetHardAccelerationScoreInCity().intValue();
				break;
			case 2:
				scoreValue = scoreModel.GetHardAccelerationScoreBetweenCities().intValue();
				break;
			case 3:
				scoreValue = scoreModel.GetHardAccelerationScoreOnHighway().intValue();
				break;
		}

		return scoreValue;
	}

	private static int getHardBrakeScore(int segment)
	{
		int scoreValue = 0;
		switch (segment)
		{
			case 1:
				scoreValue = scoreModel.GetHardBrakeScoreInCity().intValue();
				break;
			case 2:
				scoreValue = scoreModel.GetHardBrakeScoreBetweenCities().intValue();
				break;
			case 3:
				scoreValue = scoreModel.GetHardBrakeScoreOnHighway().intValue();
				break;
		}

		return scoreValue;
	}

	private static int getEasyAccelerationScore(int segment)
	{
		int scoreValue = 0;
		switch (segment)
		{
			case 1:
				scoreValue = scoreModel.GetEasyAccelerationScoreInCity().intValue();
				break;
			case 2:
				scoreValue = scoreModel.GetEasyAccelerationScoreBetweenCities().intValue();
				break;
			case 3:
				scoreValue = scoreModel.GetEasyAccelerationScoreOnHighway().intValue();
				break;
		}

		return scoreValue;
	}

	private static int getEasyBrakeScore(int segment)
	{
		int scoreValue = 0;
		switch (segment)
		{
			case 1:
				scoreValue = scoreModel.GetEasyBrakeScoreInCity().intValue();
				break;
			case 2:
				scoreValue = scoreModel.GetEasyBrakeScoreBetweenCities().intValue();
				break;
			case 3:
				scoreValue = scoreModel.GetEasyBrakeScoreOnHighway().intValue();
				break;
		}

		return scoreValue;
	}

	private static int getNormalAccelerationScore(int segment)
	{
		int scoreValue = 0;
		switch (segment)
		{
			case 1:
				scoreValue = scoreModel.GetNormalAccelerationScoreInCity().intValue();
				break;
			case 2:
				scoreValue = scoreModel.GetNormalAccelerationScoreBetweenCities().intValue();
				break;
			case 3:
				scoreValue = scoreModel.GetNormalAccelerationScoreOnHighway().intValue();
				break;
		}

		return scoreValue;
	}

	private static int getNormalBrakeScore(int segment)
	{
		int scoreValue = 0;
		switch (segment)
		{
			case 1:
				scoreValue = scoreModel.GetNormalBrakeScoreInCity().intValue();
				break;
			case 2:
				scoreValue = scoreModel.GetNormalBrakeScoreBetweenCities().intValue();
				break;
			case 3:
				scoreValue = scoreModel.GetNormalBrakeScoreOnHighway().intValue();
				break;
		}

		return scoreValue;
	}

	/**
	 * True only when the kilometers reach half the segment's configured range and minThreshold is
	 * positive; a highway range of 40 needs at least 20 km. Unknown segments return false.
	 */
	public static boolean isValidSegmentFraction(float kilometers, int minThreshold, int segment)
	{
		boolean validSegment = false;
		switch (segment)
		{
			case 1:
				float maxKilometersForCity = scoreModel.GetCityKilometerRange();
				// 50f * range / 100f is half the range; the comparison is inclusive, so exactly
				// half passes.
				if (kilometers >= (50f * maxKilometersForCity / 100f) && minThreshold > 0) validSegment = true;
				break;
			case 2:
				float maxKilometersForOutOfCity = scoreModel.GetBetweenCitiesKilometerRange();
				if (kilometers >= (50f * maxKilometersForOutOfCity / 100f) && minThreshold > 0) validSegment = true;
				break;
			case 3:
				float maxKilometersForHighway = scoreModel.GetHighwayKilometerRange();
				if (kilometers >= (50f * maxKilometersForHighway / 100f) && minThreshold > 0) validSegment = true;
				break;
		}

		return validSegment;
	}
}
