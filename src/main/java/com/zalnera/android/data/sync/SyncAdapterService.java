/*
 * Runs one background sync worker per user for that user's "Recent" rows. A start intent naming a
 * user creates the user's SyncThread, replaces one still waiting out its delay, or asks a running
 * one for another pass; syncThreadMap, locked on itself, is the state the service and its workers
 * share. Each pass fetches the remote list with the stored etag, merges it into
 * SyncDatabaseHelper, then pushes rows flagged deleted or dirty through SyncService. An ending
 * worker clears its own map entry, and the service stops once the map is empty.
 */
package com.zalnera.android.data.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalnera.android.data.database.SyncDatabaseHelper;
import com.zalnera.android.data.model.SyncItem;
import com.zalnera.android.data.model.SyncRoot;
import com.zalnera.android.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncAdapterService extends Service {

    public static final String EXTRA_USER = "user";

    /**
     * Milliseconds a new worker sleeps before its first pass; a repeat start in that window
     * replaces the worker and restarts the wait.
     */
    private static final int DELAY_TIME = 5 * 1000;

    private Map<String, SyncThread> syncThreadMap;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here because onStart, which the framework calls only after onCreate, locks on
        // and fills this map.
        syncThreadMap = new HashMap<String, SyncThread>();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtils.error("onStart");
        handlerStart(intent);
    }

    private void handlerStart(Intent intent) {
        // Starts with no intent or an empty user extra leave the map unchanged.
        if (intent == null) {
            return;
        }
        String user = intent.getStringExtra(EXTRA_USER);
        if (TextUtils.isEmpty(user)) {
            return;
        }
        synchronized (syncThreadMap) {
            SyncThread syncThread = syncThreadMap.get(user);
            if (syncThread == null) {
                syncThread = new SyncThread(user);
                syncThreadMap.put(user, syncThread);
                syncThread.start();
                return;
            } else if (!syncThread.start) {
                syncThread.interrupt();
                syncThread = new SyncThread(user);
                syncThreadMap.put(user, syncThread);
                syncThread.start();
                return;
            }
            // Already syncing: the flag makes the worker run another pass, since each pass clears
            // it on entry.
            syncThread.mContinue = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    private class SyncThread extends Thread {
        String user;
        /**
         * Set true by handlerStart while the worker runs and cleared at the top of each pass, so a
         * pass repeats when a start arrives during it.
         */
        volatile boolean mContinue;
        /**
         * Becomes true once the delay ends; handlerStart reads it under the map lock to choose
         * between replacing and reusing the worker.
         */
        volatile boolean start;

        public SyncThread(String user) {
            this.user = user;
            start = false;
            mContinue = true;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(DELAY_TIME);
                // Under the map's lock, so a start either interrupted this thread before it got
                // here or finds it started.
                synchronized (syncThreadMap) {
                    if (isInterrupted()) {
                        throw new InterruptedException();
                    }
                    start = true;
                }
                while (mContinue) {
                    mContinue = false;
                    SyncDatabaseHelper dbHelper = SyncDatabaseHelper.getInstance(SyncAdapterService.this);
                    List<SyncItem> localList = dbHelper.query("user=? AND type=? ", new String[]{user, "Recent"}, null, null);
                    SyncRoot localRoot = dbHelper.getEtag(user, "Recent");
                    String etag = localRoot == null ? "" : localRoot.etag;
                    SyncRoot remoteRoot = SyncService.getRecent(user, etag);
                    // A null remote result skips both merge and push for this pass.
                    if (remoteRoot != null) {
                        remoteRoot.user = user;
                        remoteRoot.type = "Recent";
                        if (TextUtils.isEmpty(remoteRoot.etag)) {
                            // Keeps the previous etag when the server sends none, so the next
                            // request still carries it.
                            remoteRoot.etag = etag;
                        }
                        dbHelper.insertEtag(remoteRoot);
                        if ("1".equals(remoteRoot.ret)) {
                            //远程有更新
                            List<SyncItem> remoteList = remoteRoot.itemList;
                            for (SyncItem localItem : localList) {
                                boolean find = false;
                                for (SyncItem remoteItem : remoteList) {
                                    if (localItem.id.equalsIgnoreCase(remoteItem.id)) {
                                        find = true;
                                        // Matched remote items leave remoteList, so what remains
                                        // afterwards exists only remotely; the break right after
                                        // removal ends the inner loop before it iterates the
                                        // changed list.
                                        remoteList.remove(remoteItem);
                                        // Only a strictly newer remote time wins; with equal times
                                        // the local row is kept.
                                        if (localItem.modifyTime < remoteItem.modifyTime) {
                                            //覆盖本地
                                            remoteItem.user = user;
                                            remoteItem.type = "Recent";
                                            remoteItem.deleted = 0;
                                            remoteItem.dirty = 0;
                                            dbHelper.insertOrUpdate(remoteItem, true);
                                        }
                                        break;
                                    }
                                }
                                if (!find) {
                                    // A local row absent remotely survives only when it is not
                                    // deleted and dirty is 1, a local change still to push; a row
                                    // with deleted 0 and dirty 0 is removed.
                                    if (localItem.deleted != 0 || localItem.dirty != 1) {
                                        //远程删除
                                        dbHelper.delete(localItem, true);
                                    }
                                }
                            }
                            // Items left here exist only remotely and are stored as clean,
                            // undeleted rows.
                            for (SyncItem remoteItem : remoteList) {
                                remoteItem.user = user;
                                remoteItem.type = "Recent";
                                remoteItem.deleted = 0;
                                remoteItem.dirty = 0;
                                dbHelper.insertOrUpdate(remoteItem, true);
                            }
                        }
                        localList = dbHelper.query("user=? AND type=? AND (deleted=1 OR dirty=1)",
                                new String[]{user, "Recent"}, null, null);
                        if (localList != null && !localList.isEmpty()) {
                            String ret = SyncService.postRecent(user, localList);
                            LogUtils.error("ret:" + ret);
                            // On any answer other than "1" the flags stay set, so these rows are
                            // sent again whenever a later pass runs.
                            if ("1".equals(ret)) {
                                for (SyncItem localItem : localList) {
                                    if (localItem.deleted == 1) {
                                        dbHelper.delete(localItem, true);
                                    } else if (localItem.dirty == 1) {
                                        localItem.dirty = 0;
                                        dbHelper.insertOrUpdate(localItem, true);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                LogUtils.error(e.toString());
            } finally {
                // Also runs after an interruption. Only this thread's own entry goes: a replaced
                // thread leaves its replacement's. A start that came after the last pass starts a
                // new thread. The service stops when no user entry remains.
                synchronized (syncThreadMap) {
                    if (syncThreadMap.get(user) == this) {
                        syncThreadMap.remove(user);
                        if (start && mContinue) {
                            SyncThread next = new SyncThread(user);
                            syncThreadMap.put(user, next);
                            next.start();
                        }
                    }
                    if (syncThreadMap.isEmpty()) {
                        stopSelf();
                    }
                }
            }
        }
    }

}
