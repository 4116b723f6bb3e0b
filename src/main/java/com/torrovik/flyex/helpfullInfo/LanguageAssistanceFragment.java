/*
 * Shows one statement per ViewFlipper page from AppData.languageAssistances, with a spinner of
 * target languages and a text view for the translation. Pages are added in list order, so the
 * displayed child index is the index into languageAssistances. Choosing a language, or paging,
 * starts a Translate task that sends the shown page's statement and the selected language to
 * WebServices.getTranslation. It shows a progress dialog meanwhile and writes the result into
 * translateText. Paging also replaces the spinner's choices with that page's own language list.
 */
package com.torrovik.flyex.helpfullInfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class LanguageAssistanceFragment extends Fragment implements
		OnItemSelectedListener, OnClickListener {

	private LayoutInflater layoutInflater;

	private ViewFlipper viewFlipper;

	private ImageButton next;
	private ImageButton prev;

	private List<LanguageAssistance> languageAssistances;

	private TextView translateText;

	private Spinner language;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no parent container the fragment builds no view and returns null.
		if (container == null) {
			return null;
		}

		// inital inflates pages with this inflater, so it must be set before the loop that calls
		// it.
		layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.tab_frag_flight_lang, container,
				false);

		viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper2);
		
		next = (ImageButton) view.findViewById(R.id.nextBtn);
		prev = (ImageButton) view.findViewById(R.id.prevBtn);
		next.setOnClickListener(LanguageAssistanceFragment.this);
		prev.setOnClickListener(LanguageAssistanceFragment.this);
		// The flipper opens on page 0, so previous starts off.
		prev.setEnabled(false);
		
		translateText = (TextView) view.findViewById(R.id.tanslatetextView);
		language = (Spinner) view.findViewById(R.id.langspinner);
		languageAssistances = AppData.languageAssistances;
		// One page per entry, in list order, so flipper index i shows entry i.
		for (int i = 0; languageAssistances.size() > i; i++) {
			inital(languageAssistances.get(i).getStatment());
		}
		// The spinner is first filled from entry 0's languages, matching the page shown first;
		// this needs at least one entry in the list.
		ArrayAdapter<String> LangAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_item, languageAssistances.get(0).getLanguages());

		LangAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		language.setAdapter(LangAdapter);

		language.setOnItemSelectedListener(this);

		return view;
	}

	public void dialogTrans(String trans) {

		translateText.setText(trans);
	}
	
	

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Translates the statement of the page currently shown, not anything tied to the spinner
		// position: params[0] is that statement and params[1] the selected language's text.
		new Translate(getActivity())
				.execute(
						languageAssistances.get(
								viewFlipper.getDisplayedChild()).getStatment(),
						language.getSelectedItem().toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prevBtn:
			if (viewFlipper.getDisplayedChild() != 0) {
				viewFlipper.getDisplayedChild();
				prev.setEnabled(true);
				next.setEnabled(true);
				viewFlipper.showPrevious();

				// The spinner is refilled from the new page's languages before the translation
				// starts, so it uses the language the new list selects.
				ArrayAdapter<String> LangAdapter = new ArrayAdapter<String>(
						getActivity(), R.layout.spinner_item,
						languageAssistances.get(
								viewFlipper.getDisplayedChild()).getLanguages());
				LangAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				language.setAdapter(LangAdapter);
				new Translate(getActivity())
						.execute(
								languageAssistances.get(
										viewFlipper.getDisplayedChild())
										.getStatment(),
								language.getSelectedItem().toString());

			} else {

				prev.setEnabled(false);

			}
			// Tested after the move, so with a single entry page 0 is also the last and next is
			// turned off.
			if (viewFlipper.getDisplayedChild() == languageAssistances.size() - 1) {

				next.setEnabled(false);

			}
			break;

		case R.id.nextBtn:

			// On the last page the click only disables next. Otherwise it advances, swaps in the
			// new page's languages and starts a translation, as the previous branch does.
			if (viewFlipper.getDisplayedChild() != languageAssistances.size() - 1) {
				next.setEnabled(true);
				prev.setEnabled(true);
				viewFlipper.showNext();
				ArrayAdapter<String> LangAdapter = new ArrayAdapter<String>(
						getActivity(), R.layout.spinner_item,
						languageAssistances.get(
								viewFlipper.getDisplayedChild()).getLanguages());
				LangAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				language.setAdapter(LangAdapter);
				new Translate(getActivity())
						.execute(
								languageAssistances.get(
										viewFlipper.getDisplayedChild())
										.getStatment(),
								language.getSelectedItem().toString());

			} else {
				next.setEnabled(false);

			}
			// Only true if the flipper has returned to its first page.
			if (viewFlipper.getDisplayedChild() == 0) {

				prev.setEnabled(false);

			}
			break;
		}
	}

	/**
	 * Adds one page showing a statement as plain text, appended after the pages already present.
	 */
	private void inital(String Statement) {
		View view2 = layoutInflater.inflate(R.layout.language_text_layout,
				null);
		TextView Statment = (TextView) view2
				.findViewById(R.id.mStatementTextView);
		Statment.setText(Statement);
		
		viewFlipper.addView(view2);

	}

	/**
	 * Runs one translation off the UI thread. onPreExecute shows the dialog, doInBackground calls
	 * the web service and closes the dialog, and onPostExecute writes the result into
	 * translateText.
	 */
	private class Translate extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;
		
		Activity activity;

		Translate(Activity activity){
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the background work starts; the empty title leaves
			// only the message.
			progressDialog = ProgressDialog.show(activity, "", "Translating...",
					false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if either exception is caught, so a failed lookup shows an empty
			// translation.
			String translate = "";

			try {
				System.out.println("params[0] " + params[0]);
				translate = WebServices.getInstance().getTranslation(params[0],
						params[1]);
			} catch (JSONException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} finally {
				// In finally, so the dialog closes both after a result and after a caught
				// exception.
				progressDialog.dismiss();
			}
			return translate;
		}

		@Override
		protected void onPostExecute(String translate) {
			super.onPostExecute(translate);

			// Runs on the UI thread, so the text view can be updated here.
			translateText.setText(translate);

		}
	}

}
