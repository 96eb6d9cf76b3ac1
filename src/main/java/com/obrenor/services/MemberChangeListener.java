package com.obrenor.services;

import com.obrenor.app.model.Member;

/**
 * Told when a sign-in, sign-up or member update returns a member.
 */
public interface MemberChangeListener {

	void memberChanged(Member member);
}
