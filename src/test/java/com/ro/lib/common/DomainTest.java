/*
 * Plain unit tests that need no Spring context or database. They check the enums' JSON and text
 * forms, how ContactEntity picks and sets its default email, phone and address, and serialization
 * and hashing when child entities point back to their contact. They also cover phone formatting
 * and the message formatting of EmailNotFoundException. The two static helpers build detached
 * email and phone entities with chosen default flags.
 */
package com.ro.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.common.domain.person.Occupation;
import com.ro.lib.common.domain.venue.VenueType;
import com.ro.lib.common.entity.contact.AddressEntity;
import com.ro.lib.common.entity.contact.ContactEntity;
import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.common.exception.EmailNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class DomainTest {

    /**
     * A default mapper, so the JSON asserted below shows only what the domain classes' own
     * annotations change.
     */
    private final ObjectMapper json = new ObjectMapper();

    private static EmailEntity email(final String address, final boolean isDefault) {
        final EmailEntity email = new EmailEntity();
        email.setId(address.length());
        email.setEmailAddress(address);
        email.setDefaultEmail(isDefault);
        return email;
    }

    private static PhoneEntity phone(final long number, final boolean isDefault) {
        final PhoneEntity phone = new PhoneEntity();
        phone.setNumber(number);
        phone.setDefaultNumber(isDefault);
        // Country id 44 is the value phoneShowsCallingCodeAndNumber reads back.
        phone.setCountryId(44);
        return phone;
    }

    @Test
    public void genderWritesItsValueAndIsRecreatedFromText() throws Exception {
        // NA serializes as an empty string. recreateEnum ignores case and maps unknown text, empty
        // text and null to NA.
        assertEquals("[\"MALE\",\"FEMALE\",\"\"]", json.writeValueAsString(Gender.values()));
        assertEquals(Gender.MALE, Gender.recreateEnum("male"));
        assertEquals(Gender.FEMALE, Gender.recreateEnum("Female"));
        for (String other : new String[] {"X", "", null}) {
            assertEquals(Gender.NA, Gender.recreateEnum(other));
        }
    }

    @Test
    public void occupationAndVenueTypeShowTheirLabels() throws Exception {
        // Occupation serializes to its labels rather than its constant names, and VenueType's
        // toString gives its label.
        assertEquals("[\"Student\",\"Employee\",\"Business Owner\",\"House wife\",\"Other\"]", json.writeValueAsString(Occupation.values()));
        assertEquals(Arrays.asList("Restaurant", "Spa"), Arrays.asList(VenueType.REST.toString(), VenueType.SPA.toString()));
    }

    @Test
    public void contactChoosesAndSetsItsDefaults() {
        final ContactEntity contact = new ContactEntity();
        // A contact with no lists set returns null for every default instead of throwing.
        assertNull(contact.getDefaultEmail());
        assertNull(contact.getDefaultPhone());
        assertNull(contact.getDefaultAddress());
        // On a contact with no list, setting a default still makes it readable back as the
        // default.
        final ContactEntity fresh = new ContactEntity();
        fresh.setDefaultEmail(email("n@e.w", false));
        fresh.setDefaultPhone(phone(5, false));
        assertEquals(Arrays.asList("n@e.w", 5L), Arrays.asList(fresh.getDefaultEmail().getEmailAddress(), fresh.getDefaultPhone().getNumber()));

        final EmailEntity first = email("a@b.c", false);
        // A mutable ArrayList is needed because later calls add to this list; a fixed-size
        // Arrays.asList would reject the add.
        contact.setEmails(new ArrayList<>(Arrays.asList(first)));
        // With no email flagged as default, the first one in the list is returned. Adding a
        // second, unflagged email does not change that.
        assertSame(first, contact.getDefaultEmail());
        contact.getEmails().add(email("d@e.f", false));
        assertSame(first, contact.getDefaultEmail());
        contact.setDefaultEmail(email("d@e.f", false));
        assertEquals("d@e.f", contact.getDefaultEmail().getEmailAddress());
        assertEquals(2, contact.getEmails().size());
        contact.setDefaultEmail(email("g@h.i", false));
        assertEquals(3, contact.getEmails().size());
        assertEquals("g@h.i", contact.getDefaultEmail().getEmailAddress());

        // A phone flagged as default wins over the first one in the list. Setting number 1, which
        // is already present, keeps two phones; the new number 3 grows the list to 3.
        contact.setPhones(new ArrayList<>(Arrays.asList(phone(1, false), phone(2, true))));
        assertEquals(2, contact.getDefaultPhone().getNumber());
        contact.setDefaultPhone(phone(1, false));
        assertEquals(1, contact.getDefaultPhone().getNumber());
        contact.setDefaultPhone(phone(3, false));
        assertEquals(Arrays.asList(3, 3L), Arrays.asList(contact.getPhones().size(), contact.getDefaultPhone().getNumber()));

        final AddressEntity home = new AddressEntity();
        final AddressEntity office = new AddressEntity();
        office.setDefaultAddress(true);
        contact.setAddresses(Arrays.asList(home, office));
        assertSame(office, contact.getDefaultAddress());
        // Clearing the flag after the list is set changes the result, so the default is worked out
        // on each call, falling back to the first address.
        office.setDefaultAddress(false);
        assertSame(home, contact.getDefaultAddress());
    }

    @Test
    public void contactWithBackReferencesSerializesAndHashes() throws Exception {
        final ContactEntity contact = new ContactEntity();
        final EmailEntity email = email("a@b.c", true);
        final PhoneEntity phone = phone(2071234567L, true);
        final AddressEntity address = new AddressEntity();
        // Each child points back to the contact, forming a cycle. The asserts below show that
        // serialization stops at the back references and omits any "contact" field.
        email.setContact(contact);
        phone.setContact(contact);
        address.setContact(contact);
        contact.setEmails(Arrays.asList(email));
        contact.setPhones(Arrays.asList(phone));
        contact.setAddresses(Arrays.asList(address));

        final String text = json.writeValueAsString(contact);
        final Set<String> fields = new TreeSet<>();
        json.readTree(text).fieldNames().forEachRemaining(fields::add);
        // The top level holds exactly these five fields.
        assertEquals(new TreeSet<>(Arrays.asList("addresses", "emails", "id", "phones", "type")), fields);
        assertFalse(text.contains("contact"));
        assertTrue(text.contains("\"emailAddress\":\"a@b.c\""));
        // The same instance added twice gives one element, so hashCode finishes despite the cycle.
        assertEquals(1, new HashSet<>(Arrays.asList(contact, contact)).size());
    }

    @Test
    public void phoneShowsCallingCodeAndNumber() {
        final PhoneEntity phone = phone(2071234567L, true);
        // getCountry is non-null after setCountryId, and toString prints "+", the calling code, a
        // space, then the number.
        assertEquals(Integer.valueOf(44), phone.getCountryId());
        phone.getCountry().setCallingCode(44);
        assertEquals("+44 2071234567", phone.toString());
        // The country id is read through the country, so clearing the country makes it null.
        phone.setCountry(null);
        assertNull(phone.getCountryId());
    }

    @Test
    public void emailNotFoundIsCheckedAndFormatsItsMessage() {
        final IllegalStateException cause = new IllegalStateException();
        // "{0}" is replaced with the trailing argument. The exception is checked, since it is not
        // a RuntimeException.
        final Exception e = new EmailNotFoundException("No account for {0}", cause, "a@b.c");
        assertFalse(e instanceof RuntimeException);
        assertEquals("No account for a@b.c", e.getMessage());
        assertSame(cause, e.getCause());
        // The constructor without a cause formats its message the same way.
        assertEquals("No account for x@y.z", new EmailNotFoundException("No account for {0}", "x@y.z").getMessage());
    }
}
