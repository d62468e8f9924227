package com.valsato.cloudpatientmentalhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void camposVaciosMarcanErrorYNoInicianNada() {
		MainActivity actividad = Robolectric.setupActivity(MainActivity.class);

		actividad.findViewById(R.id.buttonInicial).performClick();

		String obligatorio = actividad.getString(R.string.error_field_required);
		assertEquals(obligatorio, ((EditText) actividad.findViewById(R.id.editTextEmail)).getError());
		assertEquals(obligatorio, ((EditText) actividad.findViewById(R.id.editTextContrasena)).getError());
		assertNull(shadowOf(actividad).getNextStartedActivity());
	}
}
