/*
 * Implements UserService by sending each call to a college screen. The two fragment factories
 * return the home and live fragments. The other methods start activities, passing their arguments
 * as sn or code values, and login builds an exam page URL. attachUserFragment acts only on
 * CollegeHomeFragment.
 */
package app.college.navigation;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.module.college.activity.BundleDetailsActivity;
import com.torlavex.module.college.activity.ChapterDetailsActivity;
import com.torlavex.module.college.activity.CourseBundleListActivity;
import com.torlavex.module.college.activity.CourseDetailsActivity;
import com.torlavex.module.college.activity.ExaminationActivity;
import com.torlavex.module.college.activity.TeacherDetailsActivity;
import com.torlavex.module.college.fragment.CollegeHomeFragment;
import com.torlavex.module.college.fragment.MyOwnLiveFragment;

import app.route.api.UserService;

public class CollegeNavigator implements UserService {

    @Override
    public Fragment createLoginFragment() {
        return new CollegeHomeFragment();
    }

    @Override
    public Fragment createProfileFragment() {
        return new MyOwnLiveFragment();
    }

    @Override
    public void login(Context context, String data) {
        // The website comes from the cached tenant info at call time.
        String webUrl = TenantInfoBean.getCacheData().getWebSite();
        StringBuilder builder = new StringBuilder();
        // With website W and data 42 the result is W/h5/pages/exam/details/subject?subjectId=42.
        // The data is appended without encoding.
        builder.append(webUrl)
                .append("/h5/pages/exam/details/subject?subjectId=")
                .append(data);
        ExaminationActivity.start(context, builder.toString());
    }

    @Override
    public void logout(Context context) {
        // Opens the exam list with an empty string argument.
        CourseBundleListActivity.startExamList(context, "");
    }

    @Override
    public void bindPhone(Context context, String subjectSn) {
        // subjectSn goes to the course list.
        CourseBundleListActivity.startCourseList(context, subjectSn);
    }

    @Override
    public void openProfile(Context context, String courseCode) {
        TeacherDetailsActivity.start(context, courseCode);
    }

    @Override
    public void openSettings(Context context, String courseSn) {
        CourseDetailsActivity.start(context, courseSn);
    }

    @Override
    public void openMessage(Context context, String bundleSn) {
        BundleDetailsActivity.start(context, bundleSn);
    }

    @Override
    public void shareText(Context context, String courseSn, String chapterSn) {
        // Both ids open the audio chapter screen in the order given.
        ChapterDetailsActivity.startAudioChapter(context, courseSn, chapterSn);
    }

    @Override
    public void attachUserFragment(Fragment fragment) {
        // Any other fragment type is left untouched.
        if (fragment instanceof CollegeHomeFragment) {
            ((CollegeHomeFragment) fragment).refreshFuncEntries();
        }
    }
}
