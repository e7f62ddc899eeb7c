/*
 * Closure for DpRewardView clicks: run casts its three state slots to the view, the clicked View
 * and the JoinPoint, passes them to DpRewardView.handleClick, and returns null.
 */
package com.brivalio.v.show.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TargetClickClosure extends AroundClosure {
    public TargetClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DpRewardView.handleClick((DpRewardView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
