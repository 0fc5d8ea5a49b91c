/*
 * Carries a NoteCreditModel as a ChatEventBase event, held in a public field the constructor sets.
 */
package com.dorravex.OAConnect.Model.eventbus.domain.contacts;

import com.dorravex.OAConnect.Model.eventbus.domain.ChatEventBase;
import com.dorravex.OAConnect.Model.note.NoteCreditModel;

public class AddCreditNoteEvent extends ChatEventBase {

	public NoteCreditModel noteModel;
	
	public AddCreditNoteEvent(NoteCreditModel noteModel) {
		this.noteModel = noteModel;
	}
}
