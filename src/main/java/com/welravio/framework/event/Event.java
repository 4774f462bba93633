package com.welravio.framework.event;

import android.widget.Button;

/**
 * EventBus event objects shared by the screens and the upload service.
 */
public class Event {

	/** A law enforcement record was saved; carries the record id. */
	public static class SaveEnforcementSuccessEvent {
		private final String id;

		public SaveEnforcementSuccessEvent(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/** Asks the upload service to upload the next record not yet uploaded. */
	public static class UploadEnforcementEvent {
	}

	/** A record has been uploaded completely. */
	public static class UploadEnforcementSuccessEvent {
	}

	/** A record was deleted. */
	public static class DeleteEnforcementSuccessEvent {
	}

	public static class ScrollTrademarkDetailToTop {
	}

	public static class ScrollTrademarkProcessToTop {
	}

	public static class ScrollGeographyApproveToTop {
	}

	public static class ScrollGeographyDetailToTop {
	}

	public static class ScrollPatentBaseInfoToTop {
	}

	public static class ScrollPatentFullTextToTop {
	}

	public static class ScrollPatentLawsStatusToTop {
	}

	public static class ScrollPatentPayInfoToTop {
	}

	public static class LoadPatentPdf {
	}

	/** Shows the full-text directory popup anchored at the given button. */
	public static class ShowPatentFullTextDirectoryPop {
		private final Button btnTarget;

		public ShowPatentFullTextDirectoryPop(Button btnTarget) {
			this.btnTarget = btnTarget;
		}

		public Button getBtnTarget() {
			return btnTarget;
		}
	}
}
