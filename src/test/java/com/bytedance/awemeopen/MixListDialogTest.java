package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.awemeopen.apps.framework.R;
import com.bytedance.awemeopen.apps.framework.feed.mix.MixAwemeListDialogViewModel;
import com.bytedance.awemeopen.apps.framework.feed.mix.MixItemViewHolder;
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState;
import com.bytedance.awemeopen.apps.framework.framework.datawithstate.ListState;
import com.bytedance.awemeopen.bizmodels.feed.Aweme;
import com.bytedance.awemeopen.bizmodels.feed.mix.MixStruct;
import com.bytedance.awemeopen.infra.plugs.alog.AoLogServiceImpl;
import com.bytedance.awemeopen.infra.plugs.npth.AoEnsureServiceImpl;
import com.bytedance.awemeopen.infra.plugs.thread.AoThreadServiceImpl;
import com.bytedance.awemeopen.servicesapi.context.AoHostService;
import com.bytedance.awemeopen.servicesapi.event.AoEventService;
import com.bytedance.awemeopen.servicesapi.log.AoLogService;
import com.bytedance.awemeopen.servicesapi.login.AoLoginService;
import com.bytedance.awemeopen.servicesapi.monitor.AoEnsureService;
import com.bytedance.awemeopen.servicesapi.storage.AoKVStorageService;
import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The mix's episode sheet, opened as the mix feed opens it (its activity-scoped view model's
 * showDialog, with the mix, the episodes and the current position set): each row shows the
 * episode and description, the duration and the digg count; a tapped row becomes the selection.
 */
@RunWith(RobolectricTestRunner.class)
public class MixListDialogTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BdpManager.getInstance().registerService(AoHostService.class, new AoNetFacadeTest.TestHost(app));
        BdpManager.getInstance().registerService(AoLogService.class, new AoLogServiceImpl());
        BdpManager.getInstance().registerService(AoEnsureService.class, new AoEnsureServiceImpl());
        BdpManager.getInstance().registerService(AoThreadService.class, new AoThreadServiceImpl());
        BdpManager.getInstance().registerService(AoEventService.class, new AoNetFacadeTest.TestEvents());
        BdpManager.getInstance().registerService(AoLoginService.class, new AoNetFacadeTest.TestLogin());
        BdpManager.getInstance().registerService(AoKVStorageService.class, (context, name) -> context.getSharedPreferences(name, 0));
    }

    @Test
    public void episodeSheetListsTheMixAndSelectsTheTappedEpisode() {
        Gson gson = new Gson();
        Aweme first = gson.fromJson("{\"aweme_id\":\"a1\",\"desc\":\"Knife skills\",\"video\":{\"duration\":125000},"
                + "\"statistics\":{\"digg_count\":7},\"mix_info\":{\"mix_id\":\"m1\",\"statis\":{\"current_episode\":1}}}", Aweme.class);
        Aweme second = gson.fromJson("{\"aweme_id\":\"a2\",\"desc\":\"Stock\",\"video\":{\"duration\":3725000},"
                + "\"mix_info\":{\"mix_id\":\"m1\",\"statis\":{\"current_episode\":2}}}", Aweme.class);
        List<AwemeState> episodes = new ArrayList<>();
        episodes.add(new AwemeState(first));
        episodes.add(new AwemeState(second));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MixAwemeListDialogViewModel vm = MixAwemeListDialogViewModel.Companion.getInstance(activity);
        vm.getMixStructLiveData().setValue(gson.fromJson(
                "{\"mix_id\":\"m1\",\"mix_name\":\"Cooking\",\"statis\":{\"updated_to_episode\":12}}", MixStruct.class));
        vm.getListStateLiveData().setValue(new ListState<>(episodes, episodes));
        vm.getPositionLiveData().setValue(1);
        vm.getVisibleLiveData().setValue(false);
        vm.showDialog$app(activity, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Cooking", ((TextView) activity.findViewById(R.id.mix_name)).getText().toString());
        assertEquals("Aos mix update episode 12", ((TextView) activity.findViewById(R.id.mix_updated_episode)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        MixItemViewHolder row = (MixItemViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Episode 1 | Knife skills", row.getTitle().getText().toString());
        assertEquals("02:05", row.getDurationView().getText().toString());
        assertEquals("7", row.getCountView().getText().toString());
        MixItemViewHolder secondRow = (MixItemViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Episode 2 | Stock", secondRow.getTitle().getText().toString());
        assertEquals("62:05", secondRow.getDurationView().getText().toString());

        row.itemView.performClick();
        assertSame(first, vm.getSelectedItemLiveData().getValue());
    }
}
