/*
 * Lists challenges in a browse fragment and sorts challenges into upcoming, current and past by
 * date. onCreate loads the active and the complete challenge lists through ChallengeServiceHelper.
 * Each call returns an array at once and is also given a callback; the array is copied into the
 * activity's lists, and the complete list is pushed to the fragment. Tapping a challenge that has
 * an API name opens ChallengeOverviewActivity with request code 13, and both lists are reloaded
 * when it returns. The static helpers compare dates by whole days.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TripTiming;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.fragments.ChallengesBrowseFragment;
import com.talvotra.flo.models.Challenge;
import com.talvotra.flo.models.ChallengeOverview;
import com.talvotra.flo.trips.ChallengeServiceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class ChallengesActivity extends BaseActivity implements ActionBar.TabListener,
                                                 ChallengesBrowseFragment.ChallengeItemClickListener
 {
  private ViewPager pager;

  private ActionBar actionBar;
  private ChallengesBrowseFragment challengesFragment;
  private ArrayList<ChallengeOverview> activeChallenges;
  private ChallengeServiceHelper challengeManager;
  private ArrayList<ChallengeOverview> allChallenges;
  /**
   * Formatting and then parsing with this pattern drops the time of day, so comparisons are by
   * calendar day. Day comes before month in the pattern, but the round trip still gives back the
   * same day, so ordering is unaffected.
   */
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyddMM");
   /**
    * True when the start day is on or before the current day. A null start, or any exception while
    * formatting or parsing, gives false. Example: a start at 10:00 today and a current time of
    * 08:00 today both become midnight today, so the challenge counts as started.
    */
   public static boolean isChallengeStarted(Date startDate, Date currentDate)
   {
       boolean result = false;
       try{

           if(startDate != null){
               startDate = dateFormat.parse(dateFormat.format(startDate));
               currentDate = dateFormat.parse(dateFormat.format(currentDate));
               result = startDate.compareTo(currentDate) <= 0;
           }
       }
       catch (Exception e){}
       return result;
    }

   /**
    * True only when the expiry day is after the epoch day and before the current day. An expiry on
    * or before the epoch day, such as a zero timestamp, therefore never counts as expired. Any
    * exception gives false, and an expiry falling on the current day is not yet expired.
    */
   public static boolean isChallengeExpired(Date expiryDate, Date currentDate)
    {
     if(expiryDate != null)
     Log.d(expiryDate.toString(), currentDate.toString());
     boolean result = false;
     try{
       expiryDate = dateFormat.parse(dateFormat.format(expiryDate));
       Date zeroDate = new Date(0);
       zeroDate = dateFormat.parse(dateFormat.format(zeroDate));

       currentDate = dateFormat.parse(dateFormat.format(currentDate));
       if(expiryDate != null && expiryDate.compareTo(zeroDate) > 0 && expiryDate.compareTo(currentDate) < 0)
       {
         result = true;
       }
     }catch (Exception e){}
     return result;
    }

  /**
   * A null start counts as not started, so such a challenge is upcoming unless it has expired.
   */
  public static boolean isChallengeUpcoming(Date startDate,Date expiryDate, Date currentDate)
     {
       return (!isChallengeStarted(startDate, currentDate) && !isChallengeExpired(expiryDate,currentDate));
     }

   /**
    * The branches are tried in order. Example: a start tomorrow gives UPCOMING; a start yesterday
    * with a null expiry gives CURRENT; a start last week with an expiry yesterday gives PAST. A
    * start in the future with an expiry in the past fits no branch and stays UNKNOWN, as does a
    * null challenge.
    */
   public static TripTiming getChallengeCategory(Challenge challenge, Date currentDate)
   {
       TripTiming category = TripTiming.UNKNOWN;


         if(challenge != null)
         {
             if(isChallengeUpcoming(challenge.getStartDate(), challenge.getExpiryDate(), currentDate))
             {
                 Log.d("USER", "challenge:"+challenge.getName()+" : "+TripTiming.UPCOMING.name());
                 category = TripTiming.UPCOMING;
             }else if(isChallengeStarted(challenge.getStartDate(), currentDate) &&
                     (challenge.getExpiryDate() == null || !isChallengeExpired(challenge.getExpiryDate(), currentDate))){
                 Log.d("USER", "challenge:"+challenge.getName()+" : "+TripTiming.CURRENT.name());
                 category = TripTiming.CURRENT;
             }else if(isChallengeStarted(challenge.getStartDate(), currentDate) && isChallengeExpired(challenge.getExpiryDate(), currentDate)) {
                 Log.d("USER", "challenge:" + challenge.getName() + " : " + TripTiming.PAST.name());
                 category = TripTiming.PAST;
             }else{
                 Log.d("USER", "challenge:"+challenge.getName()+" : "+TripTiming.UNKNOWN.name());
                 category = TripTiming.UNKNOWN;
             }
         }
         return category;
   }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_challenges);
      // The browse fragment exists only when the layout has the exploreView container.
      if(findViewById(R.id.exploreView) != null)
      {
          if(savedInstanceState != null)
          {
              // On recreation the restored fragment is reused.
              challengesFragment = (ChallengesBrowseFragment) getSupportFragmentManager()
                  .findFragmentById(R.id.exploreView);
          }
          else
          {
          challengesFragment = ChallengesBrowseFragment.newInstance(getString(R.string.challenges_fragment_browse_title));
          challengesFragment.setArguments(getIntent().getExtras());
          getSupportFragmentManager()
              .beginTransaction()
              .add(R.id.exploreView, challengesFragment)
              .commit();
          }
      }

    actionBar = setUpActionBar();
     // Creates the lists and the service helper; loadAllChallenges and loadActiveChallenges use them.
     loadChallenges();
    eventOpenScreen();
     UserActivityLogger.putUserActivityEvent(this, 1006);


  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 13 is the request code used when opening ChallengeOverviewActivity. Both lists are reloaded
    // whatever the result code is.
    if(requestCode == 13)
    {
      loadActiveChallenges();
      loadAllChallenges();
      // Hides the bar shown on the tap and shown again by loadAllChallenges.
      hideProgressBar();
    }
  }

  /**
   * The lists must exist before the loaders run, because setActiveChallenges, setAllChallenges and
   * showChallenges clear and fill them.
   */
  private void loadChallenges() {
    allChallenges = new ArrayList<ChallengeOverview>();
    activeChallenges = new ArrayList<ChallengeOverview>();
    challengeManager = ChallengeServiceHelper.getInstance();
    loadActiveChallenges();
      loadAllChallenges();

  }

  private ActionBar setUpActionBar() {
    //set the actionBar
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.challenges_activity_tittle);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
    }


    return actionBar;
  }

  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

  }

  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    pager.setCurrentItem(tab.getPosition());
  }

  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

  }

  @Override
  public void OnFragmentItemClicked(View view, int position, Challenge challenge) {

    // A challenge whose API name is null or empty is ignored and nothing opens.
    if(challenge.getApiName() != null && challenge.getApiName().length() > 0)
      {
          showProgressBar();
          Intent intent = new Intent(this, ChallengeOverviewActivity.class);
          Bundle bundle = new Bundle();
          // The keys must match what ChallengeOverviewActivity.readChallenge reads.
          bundle.putParcelable("CHALLENGE_ITEM_KEY", challenge);

          intent.putExtra("CHALLENGE_BUNDLE_KEY", bundle);
          startActivityForResult(intent, 13);
      }
  }

  final void showChallenges(ChallengeOverview[] response)
  {
    // A null response keeps the earlier contents, which are still pushed to the fragment.
    if(response != null)
    {
      // Clearing first stops repeated loads from adding duplicates; loadAllChallenges fills this list
      // twice per load.
      allChallenges.clear();
      Collections.addAll(allChallenges, response);

    }
    challengesFragment.setChallenges(allChallenges);
  }

   final void setActiveChallenges(ChallengeOverview[] response)
 {
   // A null response leaves the earlier active list unchanged.
   if(response != null)
   {
     activeChallenges.clear();
     Collections.addAll(activeChallenges, response);
   }
 }

  private void loadAllChallenges() {
    showProgressBar();

    // The returned array may be null. In that case both calls below keep the previous list, and
    // the fragment gets that list again.
    ChallengeOverview[] response = challengeManager.getAllChallenges(this, new ChallengesCallback(this));
      setAllChallenges(response);
      showChallenges(response);
  }
     final void setAllChallenges(ChallengeOverview[] response){

         if(response != null)
         {
             allChallenges.clear();
             Collections.addAll(allChallenges, response);
         }
     }

  private void loadActiveChallenges() {
    ChallengeOverview[] response = challengeManager.getActiveChallenges(this, new ChallengesLoadCallback(this));
    setActiveChallenges(response);
  }
}
