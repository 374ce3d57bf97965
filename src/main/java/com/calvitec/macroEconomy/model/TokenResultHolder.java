/*
 * Records when a TokenResult was received and how long it lives, so callers can ask isExpired()
 * before reusing the token.
 */
package com.calvitec.macroEconomy.model;

import com.cisdi.nudgeplus.tmsbeans.beans.TokenResult;

/**
 * 此类用来保存token及其过期信息
 * 
 */
public class TokenResultHolder {

	protected TokenResult tokenResult;

	protected long tokenCreateTime;

	/**
	 * Default lifetime in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000, which is two hours.
	 */
	protected long expiredTime = 2 * 60 * 60 * 1000L;

	public TokenResultHolder(TokenResult tokenResult) {
		this.tokenResult = tokenResult;
		// The clock starts when the holder is built, not when the token was issued.
		tokenCreateTime = System.currentTimeMillis();
		// A zero or negative expires_in keeps the default; a positive value, in seconds, replaces it.
		expiredTime = tokenResult.getExpires_in() > 0 ? tokenResult.getExpires_in() * 1000L : expiredTime;
	}

	public boolean isExpired() {
		// With expires_in 7200, the token reports expired once 7,200,000 ms have passed since
		// construction.
		return (System.currentTimeMillis() - tokenCreateTime) >= expiredTime;
	}

	public TokenResult getTokenResult() {
		return tokenResult;
	}

	public long getTokenCreateTime() {
		return tokenCreateTime;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	/**
	 * Changes the threshold only; tokenCreateTime is not reset.
	 */
	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

}
