/*
 * Holds a verification configuration whose fields are fixed at construction, with two exceptions.
 * The logged-time counter grows through appendLoggedTime, and the internalCopywriting list is set
 * separately and stays null until setInternalCopywriting is called.
 */
package com.zenlalio.account.data.dto.verified;

import java.util.List;

public class VerifiedConfigDto {

	private final int reportInternal;
	private final int ifAdult;
	private final int canLoginStatus;
	private long loggedTime;
	private final long canLoggedTime;
	private final String copywriting;
	private List<CopywritingDto> internalCopywriting;

	/**
	 * The loggedSeconds and canLoggedSeconds arguments are stored as given in loggedTime and
	 * canLoggedTime, with no unit conversion.
	 */
	public VerifiedConfigDto(int reportInternal, int ifAdult, int canLoginStatus, long loggedSeconds,
	                         long canLoggedSeconds, String copywriting) {
		this.reportInternal = reportInternal;
		this.ifAdult = ifAdult;
		this.canLoginStatus = canLoginStatus;
		this.loggedTime = loggedSeconds;
		this.canLoggedTime = canLoggedSeconds;
		this.copywriting = copywriting;
	}

	public void appendLoggedTime(long time) {
		//若时间锁 canLoggedTime==-1,则无限制
		if (canLoggedTime == -1) {
			return;
		}
		// With any other limit the time simply adds up: if loggedTime is 120, appendLoggedTime(30)
		// makes it 150. There is no cap and no synchronization.
		this.loggedTime += time;
	}

	public long getCanLoggedTime() {
		return canLoggedTime;
	}

	public int getCanLoginStatus() {
		return canLoginStatus;
	}

	public String getCopywriting() {
		return copywriting;
	}

	public int getIfAdult() {
		return ifAdult;
	}

	public List<CopywritingDto> getInternalCopywriting() {
		return internalCopywriting;
	}

	public long getLoggedTime() {
		return loggedTime;
	}

	public int getReportInternal() {
		return reportInternal;
	}

	public void setInternalCopywriting(List<CopywritingDto> internalCopywriting) {
		this.internalCopywriting = internalCopywriting;
	}

	@Override
	public String toString() {
		// The copywriting string is not included in this output.
		return "VerifiedConfigDto{" + "reportInternal=" + reportInternal + ", ifAdult=" + ifAdult + ", loggedTime=" +
				loggedTime + ", canLoggedTime=" + canLoggedTime + ", canLoginStatus=" + canLoginStatus +
				", internalCopywriting=" + internalCopywriting + '}';
	}
}
