/*
 * Round-trips a PersonWrapper through its byte form and checks what comes back. The wrapper
 * carries person metadata, an other id built from the DocumentProtos KeyValue type, and a
 * MediaContainer with one media.
 */
package pl.edu.sybeto.coansys.models;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;

import org.junit.Test;

import pl.edu.sybeto.coansys.models.DocumentProtos.Media;
import pl.edu.sybeto.coansys.models.DocumentProtos.MediaContainer;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;

/**
 * The hand-written PersonProtos meets the generated DocumentProtos through its descriptor.
 */
public class PersonProtosTest {

    @Test
    public void personWrapperWithMediaSurvivesSerialization() throws Exception {
        PersonWrapper.Builder pw = PersonWrapper.newBuilder().setRowId("person-1");
        pw.getPersonMetadataBuilder().setKey("person-1").addName("Ada Lovelace")
                .addOtherId(DocumentProtos.KeyValue.newBuilder().setKey("orcid").setValue("0000-1"));
        pw.setMediaContainer(MediaContainer.newBuilder().addMedia(
                Media.newBuilder().setKey("cv").setMediaType("text/plain").setContent(ByteString.copyFromUtf8("notes"))));

        PersonWrapper read = PersonWrapper.parseFrom(pw.build().toByteArray());

        // Message equality covers every field, so any field lost or changed in the round trip
        // fails here; the lines after it check single nested values directly.
        assertEquals(pw.build(), read);
        assertEquals("notes", read.getMediaContainer().getMedia(0).getContent().toStringUtf8());
        assertEquals("0000-1", read.getPersonMetadata().getOtherId(0).getValue());
        // The full name is expected with no package prefix, so the proto file that declares
        // MediaContainer must declare no package.
        assertEquals("MediaContainer", PersonWrapper.getDescriptor().findFieldByName("mediaContainer").getMessageType().getFullName());
    }
}
