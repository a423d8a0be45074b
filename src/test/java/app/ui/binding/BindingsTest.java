/*
 * Inflates each listed view binding through its static inflate method, found by reflection, and
 * checks that its root and every public instance field are non-null. It also checks that an
 * included layout's binding holds the same view the root finds by id, and that binding a root
 * lacking a required view fails with an error naming that view's id.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.ko.toeic.enword.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import databinding.PaySlideBinding;
import databinding.ProfileBinding;

/** Every binding inflates its layout and finds each of its views, of the class it casts to. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    /**
     * The application context is wrapped in AppTheme so theme attributes in the layouts resolve
     * during inflation.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void eachBindingBindsItsLayout() throws Exception {
        Class<?>[] bindings = {ButtonPanelBinding.class, ConfirmDialogBinding.class, EditDialogBinding.class,
                FormBinding.class, ImageListBinding.class, MemberPlanBinding.class, PasswordDialogBinding.class,
                PriceListBinding.class, ProfileScreenBinding.class, SetMoreBinding.class,
                PaySlideBinding.class, ProfileBinding.class};
        for (Class<?> type : bindings) {
            ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            assertNotNull(type.getSimpleName(), binding.getRoot());
            // getFields returns only public fields, inherited ones included; static ones are
            // skipped, so each remaining field is a bound view that must not be null.
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    assertNotNull(type.getSimpleName() + "." + field.getName(), field.get(binding));
                }
            }
        }
        EditDialogBinding edit = EditDialogBinding.inflate(inflater);
        // The included layout's toolbar field must be the very view found in the inflated tree,
        // not a copy.
        assertSame(edit.includedBinding.toolbar, edit.getRoot().findViewById(R.id.toolbar));
    }

    @Test
    public void missingViewIsReportedByName() {
        try {
            // The form layout lacks negative_button, so binding it as a confirm dialog must throw
            // a NullPointerException whose message names that id.
            ConfirmDialogBinding.bind(FormBinding.inflate(inflater).getRoot());
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.ko.toeic.enword.cn:id/negative_button", e.getMessage());
        }
    }
}
