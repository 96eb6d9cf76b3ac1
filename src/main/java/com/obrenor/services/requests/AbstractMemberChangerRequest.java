package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.MemberChangeListener;
import com.obrenor.services.parsers.ParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Abstract class for Create/Update/Login Member because it must inject the password into the receiving Member object.
 */
public abstract class AbstractMemberChangerRequest extends AbstractTAPRequest<Member> {

	/**
	 * The password that was used to create/update a member.
	 */
	private String password;
	
	/**
	 * Listeners notified when the request returns a member.
	 */
	private List<MemberChangeListener> listenerList;
	
	/**
	 * Create an instance of an AbstractMemberChanger.
	 */
	protected AbstractMemberChangerRequest(Map<ParameterKey, Object> parameters, DataCallback<Member> callback)
			throws DataOperationException {
		super(parameters, callback);
		this.password = (String)parameters.get(ParameterKey.PASSWORD);
	}
	
	/**
	 * Add a member change listener.  For Create/Login/Update, the member passed to the listener carries the password.
	 * 
	 * @param listener MemberChangeListener
	 */
	public void addMemberChangeListener(MemberChangeListener listener){
		if(listenerList == null){
			listenerList = new ArrayList<MemberChangeListener>();
		}
		listenerList.add(listener);
	}
	
	/**
	 * remove a MemberChange listener.
	 * 
	 * @param listener MemberChangeListener
	 */
	public void removeMemberChangeListener(MemberChangeListener listener){
		if(listenerList == null) return;
		listenerList.remove(listener);
	}
	
	/**
	 * Fire the MemberChanged event.
	 * 
	 * @param changedMember Member - the changed member
	 * @param shouldClearListeners boolean - should the listeners be cleared.
	 */
	protected void fireMemberChanged(Member changedMember, boolean shouldClearListeners){
		if(listenerList != null){
			for(MemberChangeListener single : listenerList){
				single.memberChanged(changedMember);
			}
		}
		if(shouldClearListeners){
			listenerList = null;
		}
	}

	
	@Override
	protected Member processData(HttpResponse response) throws ParseException, DataOperationException {
		Member member = super.processData(response);
		if(member != null){
			member.setPassword(password);
			fireMemberChanged(member, true);
		}
		return member;
	}
	
	
}
