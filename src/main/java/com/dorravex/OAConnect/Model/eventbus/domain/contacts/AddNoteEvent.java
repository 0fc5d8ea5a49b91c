/*
 * Carries a NoteAnyTimeModel as a ChatEventBase event, held in a public field the constructor
 * sets.
 */
package com.dorravex.OAConnect.Model.eventbus.domain.contacts;

import com.dorravex.OAConnect.Model.eventbus.domain.ChatEventBase;
import com.dorravex.OAConnect.Model.note.NoteAnyTimeModel;

public class AddNoteEvent extends ChatEventBase {

	public NoteAnyTimeModel noteModel;
	
	public AddNoteEvent(NoteAnyTimeModel noteModel) {
		this.noteModel = noteModel;
	}
}
