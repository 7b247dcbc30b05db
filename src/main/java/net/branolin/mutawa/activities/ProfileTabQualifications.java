/*
 * Shows the qualifications menu and opens one of four sub-screens when its label is tapped:
 * languages, programming skills, social activities or other qualifications. Each tap builds an
 * intent for the chosen screen. It hands that intent, with a fixed string id, to
 * startChildActivity on the hosting TabGroupActivity, so the sub-screen opens inside that parent
 * rather than through startActivity here.
 */
package net.branolin.mutawa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import net.branolin.mutawa.R;
import net.branolin.mutawa.gui.TabGroupActivity;
import net.branolin.mutawa.utils.Farsi;
import net.branolin.mutawa.utils.LanguageSwitcher;

public class ProfileTabQualifications extends Activity {

   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.qualifications_list);
    
      // Applied after setContentView, so the four labels already exist and get the Farsi typeface.
      LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView()
            .findViewById(android.R.id.content), Farsi.GetFarsiFont(this));

      // The cast requires this activity to be hosted by a TabGroupActivity; any other parent type
      // makes it throw when onCreate runs.
      final TabGroupActivity parentActivity = (TabGroupActivity)getParent();

      TextView tv_lang = (TextView)findViewById(R.id.tv_lang);
      tv_lang.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(parentActivity, QualificationsLang.class);
            // The parent is both the intent's context and the one starting the child; each of the
            // four labels passes its own id string, matching its class name.
            parentActivity.startChildActivity("QualificationsLang", intent);
         }
      });

      TextView tv_programming_skills = (TextView)findViewById(R.id.tv_programming_skills);
      tv_programming_skills.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(parentActivity, QualificationsProgrammingSkills.class);
            parentActivity.startChildActivity("QualificationsProgrammingSkills", intent);
         }
      });
      
      TextView tv_social_activities = (TextView)findViewById(R.id.tv_social_activities);
      tv_social_activities.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(parentActivity, QualificationsSocialActivities.class);
            parentActivity.startChildActivity("QualificationsSocialActivities", intent);
         }
      });
      
      
      TextView tv_other = (TextView)findViewById(R.id.tv_other);
      tv_other.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(parentActivity, QualificationsOther.class);
            parentActivity.startChildActivity("QualificationsOther", intent);
         }
      });
   }
}
