/*
 * Counts completed units against a total and reports an integer percentage to an optional
 * IProgress observer. A tracker can split off child trackers with detach; each child's units are
 * added to the parent's total, and increases on a leaf child are added to its parent as well.
 * Completed units are clamped to the total. The observer receives onProgress after every update,
 * and onComplete on each update that finds the percentage at 100.
 */
package com.seltavo.diagnose.utils;

import com.seltavo.base.prots.IProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class ProgressUtil {

    private static final String TAG = "ProgressUtil";
    private static final int MIN = 0;
    private static final int MAX = 100;

    private IProgress mObserver;
    private int mTotalUnitCount;
    private int mCompletedUnitCount;
    private ProgressUtil mParent;

    private List<ProgressUtil> _subs;

    public ProgressUtil(IProgress observer, int unitCount) {
        mTotalUnitCount = 0;
        mCompletedUnitCount = 0;

        mObserver = null;
        _subs=Collections.synchronizedList(new ArrayList<ProgressUtil>());

        mObserver = observer;

        mTotalUnitCount = unitCount;
    }

    public ProgressUtil(int unitCount) {
        mTotalUnitCount = 0;
        mCompletedUnitCount = 0;

        mObserver = null;
        _subs=Collections.synchronizedList(new ArrayList<ProgressUtil>());

        mTotalUnitCount = unitCount;
    }

    public ProgressUtil(ProgressUtil parent, int unitCount) {
        mTotalUnitCount = 0;
        mCompletedUnitCount = 0;

        mObserver = null;
        _subs=Collections.synchronizedList(new ArrayList<ProgressUtil>());

        mParent = parent;

        mTotalUnitCount = unitCount;
    }

    /**
     * For example, new ProgressUtil(obs, 0) followed by detach(30) and detach(70) gives a total of
     * 100. A later increase(15) on the first child moves the parent to 15/100, so the observer
     * sees 15.
     */
    public ProgressUtil detach(int unitCount) {
        synchronized (this) {
            ProgressUtil prog = new ProgressUtil(this, unitCount);
            _subs.add(prog);
            mTotalUnitCount+=unitCount;
            return prog;
        }
    }
    public int totalUnitCount() {
        return this.mTotalUnitCount;
    }

    public int completedUnitCount() {
        return this.mCompletedUnitCount;
    }

    /**
     * The division is integer division, so the floor has no effect: 2 of 3 units gives 2*100/3 =
     * 66. Because of the clamp, the result stays within 0 to 100.
     */
    public int fractionCompleted() {
         if (mTotalUnitCount == 0) {
             return 0;
         } else {
             return new Double(
                 Math.floor(
                     mCompletedUnitCount*MAX / mTotalUnitCount
                 )
             ).intValue();
         }
    }

    public void increase() {
        increase(1);
    }

    /**
     * Only a leaf that has a parent passes units upward. A tracker that has children updates only
     * itself, even if it has a parent of its own.
     */
    public void increase(int unitCount) {
        if(_subs.isEmpty()) {
            if (mParent != null) {
                runProgressN(unitCount);
            } else {
                runProgress1(unitCount);
            }
        } else {
            runProgress1(unitCount);
        }
    }

    /**
     * Each child is filled to its own total through runProgress1, so nothing is passed upward
     * twice. The parent is then filled to its total, which triggers its onComplete whenever that
     * total is positive.
     */
    public void complete() {
        if(!_subs.isEmpty()) {
            for (ProgressUtil prog:_subs) {
                prog.runProgress1(prog.mTotalUnitCount);
            }
        }
        runProgress1(mTotalUnitCount);
    }

    /**
     * Updates made after 100% is reached call onProgress(100) and onComplete(null) again. A total
     * of 0 always reports MIN.
     */
    private void notifyObservers() {
        if(mObserver!=null) {
            if(mTotalUnitCount>0) {
                int prog = fractionCompleted();
                if(prog>=MAX) {
                    mObserver.onProgress(MAX);
                    mObserver.onComplete(null);
                } else {
                    mObserver.onProgress(prog);
                }
            } else {
                mObserver.onProgress(MIN);
            }
        }
    }

    public void clearobserver() {
        mObserver=null;
    }

    private void runProgress1(int unitCount) {
        mCompletedUnitCount+=unitCount;
        unitCountLimitTest();
        notifyObservers();
    }

    private void runProgressN(int unitCount) {
        runProgress1(unitCount);
        if (mParent != null) {
            // Increases from sibling children serialize on the parent's monitor, the same lock
            // that detach holds while it grows the total.
            synchronized (mParent) {
                mParent.runProgress1(unitCount);
            }
        }
    }

    private void unitCountLimitTest() {
        // Clamps completed units to the total: with a total of 10 and 8 completed, increase(5)
        // leaves 10, not 13.
        mCompletedUnitCount= mCompletedUnitCount>mTotalUnitCount?mTotalUnitCount:mCompletedUnitCount;
    }

    private void unitCountZeroify() {
        mTotalUnitCount=mCompletedUnitCount=0;
    }
}
