/*
 * Around closure for DpRewardDramaView clicks: it holds the view, the clicked View and the
 * JoinPoint, and run unpacks those three state slots to call DpRewardDramaView.handleClick,
 * returning null.
 */
package com.brivalio.v.show.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DpRewardDramaClickClosure extends AroundClosure {
    public DpRewardDramaClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DpRewardDramaView.handleClick((DpRewardDramaView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
