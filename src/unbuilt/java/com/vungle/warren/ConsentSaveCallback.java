/*
 * Receives the stored consent record, or null when there is none, and fills it with the
 * publisher's consent. The status, timestamp, source and message version are written, and the
 * record is saved back through the same repository.
 */
package com.vungle.warren;

import com.vungle.warren.model.ConsentRecord;
import com.vungle.warren.persistence.Repository;

final class ConsentSaveCallback implements Repository.DatabaseCallback<ConsentRecord> {

	final Vungle.Consent consent;
	final String consentVersion;
	final Repository repository;

	ConsentSaveCallback(Vungle.Consent consent, String consentVersion, Repository repository) {
		this.consent = consent;
		this.consentVersion = consentVersion;
		this.repository = repository;
	}

	@Override
	public void onResult(ConsentRecord consentRecord) {
		if (consentRecord == null) {
			// With no stored record, a new one is created under a fixed id.
			consentRecord = new ConsentRecord("consentIsImportantToVungle");
		}

		// Any value other than OPTED_IN, including null, is stored as opted_out.
		consentRecord.put("consent_status",
						consent == Vungle.Consent.OPTED_IN ? "opted_in" : "opted_out"
		);

		// The timestamp is stored in whole seconds; for example, 5999 ms becomes 5.
		consentRecord.put("timestamp", System.currentTimeMillis() / 1000L);
		consentRecord.put("consent_source",
						"publisher"
		);

		// A null version is stored as an empty string.
		consentRecord.put("consent_message_version", consentVersion == null ? "" : consentVersion);

		repository.save(consentRecord, null);
	}
}
