package com.obrenor.app;

import com.obrenor.app.model.Member;
import com.obrenor.app.model.ui.AdapterListEvent;

/**
 * Passes the same member on to the wrapped callback once the events call
 * completes, whether it succeeded or failed.
 *
 */
public class MyEventsCallback implements DataCallback<AdapterListEvent> {
    private DataCallback<Member> callback; 
    private Member member;
    
    public MyEventsCallback(DataCallback<Member> callback, Member member){
        this.callback = callback;
        this.member = member;
    }
    
    @Override
    public void onProgress(Progress progress) {
    }

    /**
     * A failed events call is still reported to the wrapped callback as success with the same
     * member, so the caller proceeds either way.
     */
    @Override
    public void onFailure(Throwable t) {
        // With a null wrapped callback, both outcomes do nothing.
        if(callback != null){
            callback.onSuccess(member);
        }
    }

    @Override
    public void onSuccess(AdapterListEvent model) {
        if(callback != null){
            callback.onSuccess(member);
        }
    }

    @Override
    public void onFinish() {
    }
    
    
}
