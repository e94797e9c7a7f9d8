/*
 * Drives the run engine's motion store directly, inserting motions with their path points,
 * per-kilometre rows and per-minute rows, then reading, updating and deleting them. Inserts and
 * updates complete on other threads. Each write is therefore followed by polling a count or lookup
 * until the change shows. A motion's id is used only after its insert has set motion_id on the
 * object. Each test gets a connection from reConn in setUp, which tearDown closes.
 */
package com.belnevia.wisedu.sdk;

import com.belnevia.wisedu.AppRunner;
import com.taltevan.motion.runcore.db.HYDBHelper;
import com.taltevan.motion.runcore.model.HYMotion;
import com.taltevan.motion.runcore.model.HYMotionKM;
import com.taltevan.motion.runcore.model.HYMotionMin;
import com.taltevan.motion.runcore.model.HYMotionPathPoint;
import com.taltevan.motion.runcore.model.HYMotionTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The motion store the running engine records into (updates run on their own threads). */
@RunWith(RobolectricTestRunner.class)
public class MotionStoreTest {

    private HYDBHelper store;

    @Before
    public void open() {
        store = HYDBHelper.reConn(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        store.close();
    }

    /**
     * Fails the test unless the condition becomes true within 5 seconds.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(AppRunner.waitFor(condition, 5000));
    }

    /**
     * Inserts a run-out motion with a fixed distance and a photo name built from the uuid. stopped
     * = 1 marks it as manually stopped, which is what the finished and unfinished lookups go by.
     * Returns only once the asynchronous insert has written a positive motion_id back into the
     * object.
     */
    private HYMotion motion(String uuid, int stopped) throws Exception {
        final HYMotion motion = new HYMotion(HYMotionTypeEnum.Motion_RUN_OUT);
        motion.motion_uuid = uuid;
        motion.motion_manual_stoped = stopped;
        motion.motion_distance = 3200.5;
        motion.start_photo = uuid + ".png";
        store.insertSPMotion(motion);
        await(() -> motion.motion_id > 0);
        return motion;
    }

    private void point(HYMotion motion, double lat) throws Exception {
        HYMotionPathPoint point = new HYMotionPathPoint(0);
        point.motion_id = motion.motion_id;
        point.point_lat = lat;
        // The count is read before the insert so the wait detects exactly one new point, for
        // example 1 becoming 2 for a run's second point.
        int before = store.getSPMotionPoinstCount(motion.motion_id);
        store.insertSPMotionPoint(point);
        await(() -> store.getSPMotionPoinstCount(motion.motion_id) == before + 1);
    }

    @Test
    public void recordsARunWithPathKilometresAndMinutes() throws Exception {
        final HYMotion run = motion("run-1", 0);
        point(run, 30.1);
        point(run, 30.2);
        // Kilometres 1, 2 and 4 leave a gap at 3. The last kilometre before 4 is therefore number
        // 2, and none comes before 1.
        for (int km : new int[]{1, 2, 4}) {
            HYMotionKM item = new HYMotionKM(km);
            item.motion_id = run.motion_id;
            // Duration grows with the kilometre number, so kilometre 2 stores 2 × 300000 = 600000,
            // as checked below.
            item.km_duration = km * 300000L;
            store.insertSPMotionKM(item);
        }
        HYMotionMin minute = new HYMotionMin(2);
        minute.motion_id = run.motion_id;
        minute.min_distance = 180.5;
        store.insertSPMotionMin(minute);
        await(() -> store.getSPMotionKmsCount(run.motion_id) == 3 && store.getSPMotionMinsCount(run.motion_id) == 1);

        assertEquals(3200.5, store.getSPMotion("run-1").motion_distance, 0);
        assertEquals("run-1.png", store.getSPMotion(run.motion_id).start_photo);
        assertEquals(30.2, store.getSPMotionPath(run).get(1).point_lat, 0);
        assertEquals(600000L, store.getSPMotionKM(run.motion_id, 2).km_duration);
        assertEquals(2, store.getLastSPMotionKM(run.motion_id, 4).km_num);
        assertNull(store.getLastSPMotionKM(run.motion_id, 1));
        assertEquals(180.5, store.getSPMotionMin(2).min_distance, 0);

        // Setting the flag and updating turns the only open run into the last finished one,
        // leaving no unfinished run.
        run.motion_manual_stoped = 1;
        store.updateSPMotion(run);
        await(() -> store.getSPMotionUnFinished() == null);
        assertEquals("run-1", store.getSPMotionLastFinished().motion_uuid);
    }

    @Test
    public void lookupsTellTheOpenRunFromTheLastFinished() throws Exception {
        // Inserted in the order done-1, open-1, done-2. The unfinished lookup finds open-1, and
        // the last-finished lookup picks the later done-2 over done-1.
        motion("done-1", 1);
        motion("open-1", 0);
        motion("done-2", 1);
        assertEquals("open-1", store.getSPMotionUnFinished().motion_uuid);
        assertEquals("done-2", store.getSPMotionLastFinished().motion_uuid);
        assertNull(store.getSPMotion("missing"));
        assertNull(store.getSPMotion(999L));
    }

    @Test
    public void deletesByItemIdUuidAndAllTakeTheirRowsAlong() throws Exception {
        HYMotion a = motion("a", 1);
        HYMotion b = motion("b", 1);
        HYMotion c = motion("c", 1);
        HYMotion d = motion("d", 1);
        point(a, 1);
        point(d, 4);

        // Deleting by object also removes the motion's path points. Each delete returns true only
        // when a row went, so deleting c a second time returns false.
        assertTrue(store.deleteSPMotion(a));
        assertNull(store.getSPMotion("a"));
        assertEquals(0, store.getSPMotionPoinstCount(a.motion_id));
        assertTrue(store.deleteSPMotion(b.motion_id));
        assertTrue(store.deleteSPMotion("c"));
        assertFalse(store.deleteSPMotion("c"));
        // Once a, b and c are gone, d is the only finished run left.
        assertEquals("d", store.getSPMotionLastFinished().motion_uuid);

        // Clears all motions together with their points, as the two checks after it confirm.
        store.deleteSPMotions();
        assertNull(store.getSPMotion(d.motion_id));
        assertEquals(0, store.getSPMotionPoinstCount(d.motion_id));
    }

    @Test
    public void aRunUpdatedAndGivenAPointRightAfterItsInsertKeepsBoth() throws Exception {
        final HYMotion run = new HYMotion(HYMotionTypeEnum.Motion_RUN_OUT);
        run.motion_uuid = "quick";
        store.insertSPMotion(run);
        HYMotionPathPoint point = new HYMotionPathPoint(0);
        point.motion_id = run.motion_id;
        store.insertSPMotionPoint(point);
        run.motion_manual_stoped = 1;
        store.updateSPMotion(run);
        await(() -> store.getSPMotionLastFinished() != null);
        assertEquals("quick", store.getSPMotionLastFinished().motion_uuid);
        assertEquals(1, store.getSPMotionPoinstCount(run.motion_id));
    }

    @Test
    public void aStoredMotionReadsBackWithItsType() throws Exception {
        HYMotion typed = new HYMotion(HYMotionTypeEnum.Motion_RUN_OUT);
        typed.motion_uuid = "typed";
        // The field is spelled moiton_type in the model.
        typed.moiton_type = 2;
        store.insertSPMotion(typed);
        await(() -> store.getSPMotion("typed") != null);
        assertEquals(2, store.getSPMotion("typed").moiton_type);
    }

    @Test
    public void deletingAMinuteLeavesTheSameMinuteOfOtherRuns() throws Exception {
        final HYMotion a = motion("a", 1);
        final HYMotion b = motion("b", 1);
        for (HYMotion run : new HYMotion[]{a, b}) {
            // Both runs get a minute numbered 3, so the delete must match the run as well as the
            // minute number to leave b's row.
            HYMotionMin minute = new HYMotionMin(3);
            minute.motion_id = run.motion_id;
            store.insertSPMotionMin(minute);
        }
        await(() -> store.getSPMotionMinsCount(a.motion_id) == 1 && store.getSPMotionMinsCount(b.motion_id) == 1);
        assertTrue(store.deleteSPMotionMin(store.getSPMotionMins(a).get(0)));
        assertEquals(0, store.getSPMotionMinsCount(a.motion_id));
        assertEquals(1, store.getSPMotionMinsCount(b.motion_id));
    }
}
