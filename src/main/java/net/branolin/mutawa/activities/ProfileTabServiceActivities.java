/*
 * Shows the service activities menu with five labels and opens the matching sub-screen when one is
 * tapped. The labels are department, college, university, outside the university and professional
 * service. Every tap builds an intent for that screen with the hosting TabGroupActivity as
 * context. It passes the intent to the parent's startChildActivity under a fixed string id, so the
 * sub-screen opens within the parent.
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

public class ProfileTabServiceActivities extends Activity {

   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.service_activities_list);
      
      // Runs after setContentView so all five labels are present to receive the Farsi typeface.
      LanguageSwitcher.setTypeface((ViewGroup) getWindow().getDecorView()
            .findViewById(android.R.id.content), Farsi.GetFarsiFont(this));

      // Cast once and captured by all five listeners; it throws if the hosting parent is not a
      // TabGroupActivity.
      final TabGroupActivity parentActivity = (TabGroupActivity)getParent();
      TextView tv_DepartmentLevel = (TextView)findViewById(R.id.tv_DepartmentLevel);
      tv_DepartmentLevel.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(parentActivity, ServiceActivitiesDepartmentLevel.class);
            // The first argument is the id under which the parent starts this child; each of the
            // five listeners passes a different one, matching its class name.
            parentActivity.startChildActivity("ServiceActivitiesDepartmentLevel", intent);
         }
      });

      TextView tv_CollegeLevel = (TextView)findViewById(R.id.tv_CollegeLevel);
      tv_CollegeLevel.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(parentActivity, ServiceActivitiesCollegeLevel.class);
            parentActivity.startChildActivity("ServiceActivitiesCollegeLevel", intent);
         }
      });

      TextView tv_UniversityLevel = (TextView)findViewById(R.id.tv_UniversityLevel);
      tv_UniversityLevel.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(parentActivity, ServiceActivitiesUniversityLevel.class);
            parentActivity.startChildActivity("ServiceActivitiesUniversityLevel", intent);
         }
      });

      TextView tv_OutsideTheUniversity = (TextView)findViewById(R.id.tv_OutsideTheUniversity);
      tv_OutsideTheUniversity.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(parentActivity, ServiceActivitiesOutsideUniversityLevel.class);
            // This id and class name say OutsideUniversity, while the label's view id says
            // OutsideTheUniversity.
            parentActivity.startChildActivity("ServiceActivitiesOutsideUniversityLevel", intent);
         }
      });

      TextView tv_ProfessionalService = (TextView)findViewById(R.id.tv_ProfessionalService);
      tv_ProfessionalService.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(parentActivity, ServiceActivitiesProfessionalService.class);
            parentActivity.startChildActivity("ServiceActivitiesProfessionalService", intent);
         }
      });
   }
}
