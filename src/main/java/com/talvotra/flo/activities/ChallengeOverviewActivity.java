/*
 * Shows one challenge's overview and leaderboard in a fragment and lets the user join or leave it.
 * onCreate adds the fragment, takes the Challenge parcel from the nested intent bundle and, when
 * the user is not yet a participant, starts the join flow. onStart then asks the shared
 * ChallengeServiceHelper for the overview and the friends list. Joining needs a complete profile
 * (gender and country); otherwise ProfileActivity is opened and onActivityResult retries.
 * Participation is flipped on the local challenge first and then sent with updateChallenge.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.fragments.ChallengeOverviewFragment;
import com.talvotra.flo.models.Challenge;
import com.talvotra.flo.models.ChallengeFriend;
import com.talvotra.flo.models.ChallengeOverview;
import com.talvotra.flo.trips.ChallengeServiceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChallengeOverviewActivity extends BaseActivity implements
    ActionBar.TabListener, View.OnClickListener {

  private ViewPager pager;
  private ChallengeOverviewFragment overviewFragment;
  ActionBar actionBar;
  private Challenge challenge;
  private ChallengeServiceHelper challengeManager;
  private ChallengeOverview overview;
  List<ChallengeFriend> friends;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_challenge_overview);
     // The bar shown here is hidden by showOverview once an overview has been pushed to the
     // fragment.
     showProgressBar();
     // The fragment is created only when the layout has the overviewTab container.
     if(findViewById(R.id.overviewTab) != null)
     {
       if(savedInstanceState != null)
       {
         // On recreation the restored fragment is reused and the challenge is read again from the
         // intent, so onStart reloads it; the join flow is not started again.
         overviewFragment = (ChallengeOverviewFragment) getSupportFragmentManager().findFragmentById(R.id.overviewTab);
         challengeManager = ChallengeServiceHelper.getInstance();
         Bundle challengeBundle = getIntent().getBundleExtra("CHALLENGE_BUNDLE_KEY");
         if(challengeBundle != null && challengeBundle.containsKey("CHALLENGE_ITEM_KEY"))
         {
           this.challenge = challengeBundle.getParcelable("CHALLENGE_ITEM_KEY");
         }
         actionBar = setUpActionBar();
         return;
       }
       overviewFragment = ChallengeOverviewFragment.newInstance(getString(R.string.challenges_fragment_overview_title));
       // These arguments are the whole intent extras; readChallenge later replaces them with only
       // the challenge bundle.
       overviewFragment.setArguments(getIntent().getExtras());
       getSupportFragmentManager()
           .beginTransaction()
           .add(R.id.overviewTab,overviewFragment)
           .commit();
     }
    // Runs after the fragment exists because it sets the fragment's arguments and may begin
    // joining.
    readChallenge();
     actionBar = setUpActionBar();
    eventOpenScreen();
  }

  /**
   * Reads the same two keys that ChallengesActivity.OnFragmentItemClicked writes: the Challenge
   * parcel sits under CHALLENGE_ITEM_KEY inside the CHALLENGE_BUNDLE_KEY bundle. A non-participant
   * triggers joinChallenge, which either toggles at once or opens the profile screen.
   */
  private void readChallenge() {
    challengeManager = ChallengeServiceHelper.getInstance();
    Bundle challengeBundle = getIntent().getBundleExtra("CHALLENGE_BUNDLE_KEY");
    if(challengeBundle != null && challengeBundle.containsKey("CHALLENGE_ITEM_KEY") )
     {
       this.challenge = challengeBundle.getParcelable("CHALLENGE_ITEM_KEY");
       if(this.challenge != null && !this.challenge.getIsParticipant())
       {
         joinChallenge();
       }
       overviewFragment.setArguments(challengeBundle);
     }
  }

  @Override
  protected void onStart()
   {
     super.onStart();
     Log.d("USER","oNStart->"+this.challenge);
     // With no challenge in the intent, neither the overview nor the friends are requested.
     if(this.challenge != null)
     {
       Log.d("USER","onStart ChallengeOverviewActivity : "+this.challenge);
       loadOverview(this.challenge);
       loadFriends(this.challenge);

     }

   }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 4 matches the ProfileActivity request in joinChallenge. The join is retried only once
    // gender and country are both set, so the profile is not reopened.
    if(requestCode == 4 && isProfileComplete())
    {
      joinChallenge();
    }
  }

  private ActionBar setUpActionBar() {
    //set the actionBar
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
    }
    return actionBar;
  }


  @Override
  public void onClick(View view) {
    switch (view.getId())
    {
      case R.id.btnJoin:
           joinChallenge();
      break;
    }
  }

  public void joinChallenge() {
    // A current participant can leave without the profile check; only joining needs gender and
    // country.
    if(challenge.getIsParticipant())
 {
   showProgressBar();
   toggleParticipation();
 }
    else if(isProfileComplete())
    {
      showProgressBar();
      toggleParticipation();
    }
    else
     {
      Intent profileActivity = new Intent(this,ProfileActivity.class);
      // Request code 4 is what onActivityResult checks before retrying the join.
      startActivityForResult(profileActivity, 4);
    }
  }

  /**
   * True only when both gender and country are stored in AppPreferences.
   */
  private boolean isProfileComplete() {
    AppPreferences appPrefs = AppPreferences.getInstance(this);
    boolean setupComplete = false;
    if(appPrefs.hasGender() && appPrefs.hasCountry())
    {
      setupComplete = true;
    }
    return setupComplete;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId())
    {
      //User has clicked the back button on the actionbar
      case android.R.id.home:
      {
        // Up navigation acts like back; the call still falls through to the superclass handler.
        ChallengeOverviewActivity.this.onBackPressed();
      }
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  private void loadOverview(Challenge challenge)
   {
     showProgressBar();
     // The helper returns an overview directly and is also given a callback that holds this
     // activity. A null return leaves any overview shown earlier in place, because showOverview
     // keeps the stored value.
     overview = challengeManager.getChallengeOverview(this, challenge, new ChallengeOverviewCallback(this));
     showOverview(overview);
   }

  private void loadFriends(Challenge challenge)
  {
    challengeManager.getChallengeFriends(this, challenge, new ChallengeFriendsCallback(this));
  }

  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

  }

  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    pager.setCurrentItem(tab.getPosition());
  }

  /**
   * A non-null argument replaces the stored overview. The leaderboard array is copied into an
   * ArrayList because Arrays.asList gives a fixed-size view. The progress bar is hidden even when
   * there is nothing to show.
   */
  void showOverview(final ChallengeOverview overview) {

   if(overview != null){
     this.overview = overview;
   }

    if(this.overview != null) {
      overviewFragment.setChallengeOverView(this.overview);
      if (overview.getAggregateLeaderBoard() != null)
      {
        overviewFragment.setChallengeLeaderBoard(new ArrayList<>(Arrays.asList(overview.getAggregateLeaderBoard())));
      }
    }
    hideProgressBar();
 }

  void setFriends(List<ChallengeFriend> friends) {

  }

  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

  }

  void toggleParticipation()
 {
   // The flag is flipped before the server call, so the local challenge already holds the
   // requested state while the update is pending.
   challenge.setIsParticipant(!challenge.getIsParticipant()); // Toggle participation
   challengeManager.updateChallenge(this, challenge, new ChallengeUpdateCallback(this));
 }
}
