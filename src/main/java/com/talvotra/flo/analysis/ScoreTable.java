/*
 * Turns a road type and a graded driving event into an integer score by table lookup. Each lookup
 * picks a row from the road type through the RoadSegment ordinals and a column from the event
 * grade or nonstop level, so Unknown scores exactly like City. An event type the method does not
 * expect leaves the score at 0. The tables are fixed at construction and never written by these
 * methods.
 */
package com.talvotra.flo.analysis;

public class ScoreTable {
	/**
	 * Ordinals 0, 1 and 2 are the row indexes of every table keyed by road; reordering these
	 * constants silently changes every lookup.
	 */
	private enum RoadSegment {
		segCity,
    	segBetweenCity,
    	segHighways
    };
    
    /**
     * Ordinals pick the easy, normal and hard columns; constantSpeedScores is indexed by these
     * directly, with no road row.
     */
    private enum ScoreGrade {
    	scoreEasy,
        scoreNormal,
        scoreHard
    };
    
    /**
     * Rows are city, between cities and highway; columns easy, normal, hard. A hard acceleration
     * on a highway reads [2][2] = -10, while in the city it is -15.
     */
    private int[][] accelerationScores = { {15, 5, -15},{ 15, 5, -15}, {10, 2, -10 }};
    /**
     * Same values as the acceleration table, so both events score alike.
     */
    private int[][] brakingScores = { {15, 5, -15},{ 15, 5, -15}, {10, 2, -10 }}; 
    /**
     * All three rows are equal, so cornering scores ignore road type.
     */
    private int[][] corneringScores = { {10, 5, -10},{ 10, 5, -10}, {10, 5, -10 }}; 
    /**
     * Its ordinals index the columns of nonStopScores, level 1 first.
     */
    private enum NonStopLevel{scoreLevel1,scoreLevel2,scoreLevel3};
    /**
     * Rows are identical, so a nonstop penalty depends only on level: -50, -60 or -70.
     */
    private int[][] nonStopScores = { {-50, -60, -70},{ -50, -60, -70}, {-50, -60, -70 }}; 
    /**
     * One value per grade: easy 20, normal 5, hard -10.
     */
    private int[] constantSpeedScores = { 20, 5, -10 } ;
    /**
     * Indexed by RoadSegment: city 10, between cities 4, highway 2.
     */
    private int[] distanceScores = {10, 4, 2 };
    
    /**
     * Example: BetweenCities selects row ordinal 1 and returns 4. A null road type throws
     * NullPointerException at the switch, as in every lookup here; a road type without a case
     * keeps 0.
     */
    public int GetDistanceCompletionScore(RoadType roadType)
    {
    	int score = 0;
    	
    	switch (roadType)
    	{
    		case Unknown:
    		case City:
    			score = distanceScores[RoadSegment.segCity.ordinal()];
    			break;
    			
    		case BetweenCities:
    			score = distanceScores[RoadSegment.segBetweenCity.ordinal()];
    			break;
    		
    		case Highways:
    			score = distanceScores[RoadSegment.segHighways.ordinal()];
    			break;
    	}
    	
    	return score;
    }
    
    /**
     * Separate ifs, not else-if: the three levels are distinct values, so at most one assignment
     * happens. Example: level 3 on a highway gives -70.
     */
    public int GetNonStopDrivingScore(RoadType roadType, DriveEventType evtype)
    {
    	int score = 0;
    	switch(roadType)
    	{
    		case Unknown:
    		case City:
    			if(evtype == DriveEventType.nonstopdrivinglevel1) score = nonStopScores[RoadSegment.segCity.ordinal()][NonStopLevel.scoreLevel1.ordinal()];
    			if(evtype == DriveEventType.nonstopdrivinglevel2) score = nonStopScores[RoadSegment.segCity.ordinal()][NonStopLevel.scoreLevel2.ordinal()];
    			if(evtype == DriveEventType.nonstopdrivinglevel3) score = nonStopScores[RoadSegment.segCity.ordinal()][NonStopLevel.scoreLevel3.ordinal()];
    			break;
    		case BetweenCities:
    			if(evtype == DriveEventType.nonstopdrivinglevel1) score = nonStopScores[RoadSegment.segBetweenCity.ordinal()][NonStopLevel.scoreLevel1.ordinal()];
    			if(evtype == DriveEventType.nonstopdrivinglevel2) score = nonStopScores[RoadSegment.segBetweenCity.ordinal()][NonStopLevel.scoreLevel2.ordinal()];
    			if(evtype == DriveEventType.nonstopdrivinglevel3) score = nonStopScores[RoadSegment.segBetweenCity.ordinal()][NonStopLevel.scoreLevel3.ordinal()];
    			break;
    		case Highways:
    			if(evtype == DriveEventType.nonstopdrivinglevel1) score = nonStopScores[RoadSegment.segHighways.ordinal()][NonStopLevel.scoreLevel1.ordinal()];
    			if(evtype == DriveEventType.nonstopdrivinglevel2) score = nonStopScores[RoadSegment.segHighways.ordinal()][NonStopLevel.scoreLevel2.ordinal()];
    			if(evtype == DriveEventType.nonstopdrivinglevel3) score = nonStopScores[RoadSegment.segHighways.ordinal()][NonStopLevel.scoreLevel3.ordinal()];
    			break;
    	}
    	return score;
    }
    
    /**
     * All four road types share one branch, so the result depends only on evtype;
     * mediumconstantspeed gives 5, types other than the three constant-speed ones give 0.
     */
    public int GetConstantSpeedScore(RoadType roadType, DriveEventType evtype, double maxSpeed)
    {
    	int score = 0;
    	
    	switch (roadType)
    	{
    		case Unknown:
    		case City:
    		case BetweenCities:
    		case Highways:
    			if (evtype == DriveEventType.slowconstantspeed) score = constantSpeedScores[ScoreGrade.scoreEasy.ordinal()];
    	    	if (evtype == DriveEventType.mediumconstantspeed) score = constantSpeedScores[ScoreGrade.scoreNormal.ordinal()];
    	    	if (evtype == DriveEventType.highconstantspeed) score = constantSpeedScores[ScoreGrade.scoreHard.ordinal()];			    	    	
    	    	break;
    	}
    	
    	return score;
    }
    
    /**
     * Example: normalaccel reads column 1, giving 5 in the city or between cities and 2 on a
     * highway; types other than the three acceleration events give 0.
     */
    public int GetAccelerationScore(RoadType roadType, DriveEventType evtype)
    {
    	int score = 0;		
    	
    	switch (roadType)
    	{
	    	case Unknown:
	    	case City:
		    	if (evtype== DriveEventType.easyaccel) score = accelerationScores[RoadSegment.segCity.ordinal()][ScoreGrade.scoreEasy.ordinal()];
		    	if (evtype == DriveEventType.normalaccel) score = accelerationScores[RoadSegment.segCity.ordinal()][ScoreGrade.scoreNormal.ordinal()];
		    	if (evtype == DriveEventType.hardaccel) score = accelerationScores[RoadSegment.segCity.ordinal()][ScoreGrade.scoreHard.ordinal()];
		    	break;
		    	
	    	case BetweenCities:
		    	if (evtype == DriveEventType.easyaccel) score = accelerationScores[RoadSegment.segBetweenCity.ordinal()][ScoreGrade.scoreEasy.ordinal()];
		    	if (evtype == DriveEventType.normalaccel) score = accelerationScores[RoadSegment.segBetweenCity.ordinal()][ScoreGrade.scoreNormal.ordinal()];
		    	if (evtype == DriveEventType.hardaccel) score = accelerationScores[RoadSegment.segBetweenCity.ordinal()][ScoreGrade.scoreHard.ordinal()];	
		    	break;
		    	
	    	case Highways:
	    		if (evtype == DriveEventType.easyaccel) score = accelerationScores[RoadSegment.segHighways.ordinal()][ScoreGrade.scoreEasy.ordinal()];
		    	if (evtype == DriveEventType.normalaccel) score = accelerationScores[RoadSegment.segHighways.ordinal()][ScoreGrade.scoreNormal.ordinal()];
		    	if (evtype == DriveEventType.hardaccel) score = accelerationScores[RoadSegment.segHighways.ordinal()][ScoreGrade.scoreHard.ordinal()];
		    	
		    	break;
    	}    	
    	
    	return score;
    }
    
    /**
     * Only easybraking, normalbreaking and hardbreaking score; others give 0. Example:
     * hardbreaking on BetweenCities reads [1][2] = -15.
     */
    public int GetBreakingScore(RoadType roadType, DriveEventType evtype)
    {
    	int score = 0;		
    	
    	switch (roadType)
    	{
    		case Unknown:
	    	case City:
		    	if (evtype == DriveEventType.easybraking) score = brakingScores[RoadSegment.segCity.ordinal()][ScoreGrade.scoreEasy.ordinal()];
		    	if (evtype == DriveEventType.normalbreaking) score = brakingScores[RoadSegment.segCity.ordinal()][ScoreGrade.scoreNormal.ordinal()];
		    	if (evtype == DriveEventType.hardbreaking) score = brakingScores[RoadSegment.segCity.ordinal()][ScoreGrade.scoreHard.ordinal()];
		    	break;
		    	
	    	case BetweenCities:
		    	if (evtype == DriveEventType.easybraking) score = brakingScores[RoadSegment.segBetweenCity.ordinal()][ScoreGrade.scoreEasy.ordinal()];
		    	if (evtype == DriveEventType.normalbreaking) score = brakingScores[RoadSegment.segBetweenCity.ordinal()][ScoreGrade.scoreNormal.ordinal()];
		    	if (evtype == DriveEventType.hardbreaking) score = brakingScores[RoadSegment.segBetweenCity.ordinal()][ScoreGrade.scoreHard.ordinal()];	
		    	break;
		    	
	    	case Highways:
	    		if (evtype == DriveEventType.easybraking) score = brakingScores[RoadSegment.segHighways.ordinal()][ScoreGrade.scoreEasy.ordinal()];
		    	if (evtype == DriveEventType.normalbreaking) score = brakingScores[RoadSegment.segHighways.ordinal()][ScoreGrade.scoreNormal.ordinal()];
		    	if (evtype == DriveEventType.hardbreaking) score = brakingScores[RoadSegment.segHighways.ordinal()][ScoreGrade.scoreHard.ordinal()];
		    	
		    	break;
    	}    	
    	
    	return score;
    }
    
    /**
     * Since every cornering row is equal, easycornering gives 10, normalcornering 5 and
     * hardcornering -10 on any road.
     */
    public int GetCorneringScore(RoadType roadType, DriveEventType evtype)
    {
    	int score = 0;		
    	
    	switch (roadType)
    	{
	    	case Unknown:
	    	case City:
		    	if (evtype == DriveEventType.easycornering) score = corneringScores[RoadSegment.segCity.ordinal()][ScoreGrade.scoreEasy.ordinal()];
		    	if (evtype == DriveEventType.normalcornering) score = corneringScores[RoadSegment.segCity.ordinal()][ScoreGrade.scoreNormal.ordinal()];
		    	if (evtype == DriveEventType.hardcornering) score = corneringScores[RoadSegment.segCity.ordinal()][ScoreGrade.scoreHard.ordinal()];
		    	break;
		    	
	    	case BetweenCities:
		    	if (evtype == DriveEventType.easycornering) score = corneringScores[RoadSegment.segBetweenCity.ordinal()][ScoreGrade.scoreEasy.ordinal()];
		    	if (evtype == DriveEventType.normalcornering) score = corneringScores[RoadSegment.segBetweenCity.ordinal()][ScoreGrade.scoreNormal.ordinal()];
		    	if (evtype == DriveEventType.hardcornering) score = corneringScores[RoadSegment.segBetweenCity.ordinal()][ScoreGrade.scoreHard.ordinal()];	
		    	break;
		    	
	    	case Highways:
	    		if (evtype == DriveEventType.easycornering) score = corneringScores[RoadSegment.segHighways.ordinal()][ScoreGrade.scoreEasy.ordinal()];
		    	if (evtype == DriveEventType.normalcornering) score = corneringScores[RoadSegment.segHighways.ordinal()][ScoreGrade.scoreNormal.ordinal()];
		    	if (evtype == DriveEventType.hardcornering) score = corneringScores[RoadSegment.segHighways.ordinal()][ScoreGrade.scoreHard.ordinal()];
		    	
		    	break;
    	}    	
    	
    	return score;
    }
}
