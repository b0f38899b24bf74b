package pl.edu.sybeto.coansys.output.merge;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Merges protobuf messages of one type so that nothing of either is lost: a singular field keeps
 * the first value set, a nested message is merged field by field, a repeated field gets the
 * elements it lacks. Repeated messages with the same identity are merged instead of repeated.
 */
public class ProtoMerger {

    private final Function<Message, Object> identity;

    /**
     * @param identity what makes two elements of a repeated message field the same one
     */
    public ProtoMerger(Function<Message, Object> identity) {
        this.identity = identity;
    }

    /**
     * Merges the messages in order; the first one's singular values win.
     */
    @SuppressWarnings("unchecked")
    public <T extends Message> T merge(List<T> messages) {
        Message.Builder target = messages.get(0).toBuilder();
        for (T message : messages.subList(1, messages.size())) {
            mergeInto(target, message);
        }
        return (T) target.build();
    }

    private void mergeInto(Message.Builder target, Message source) {
        for (Map.Entry<FieldDescriptor, Object> entry : source.getAllFields().entrySet()) {
            FieldDescriptor field = entry.getKey();
            boolean isMessage = field.getJavaType() == FieldDescriptor.JavaType.MESSAGE;
            if (field.isRepeated()) {
                for (Object element : (List<?>) entry.getValue()) {
                    addOrMerge(target, field, element, isMessage);
                }
            } else if (!target.hasField(field)) {
                target.setField(field, entry.getValue());
            } else if (isMessage) {
                target.setField(field, merged((Message) target.getField(field), (Message) entry.getValue()));
            }
        }
    }

    private void addOrMerge(Message.Builder target, FieldDescriptor field, Object element, boolean isMessage) {
        for (int i = 0; i < target.getRepeatedFieldCount(field); i++) {
            Object existing = target.getRepeatedField(field, i);
            if (existing.equals(element)) {
                return;
            }
            if (isMessage && identity.apply((Message) existing).equals(identity.apply((Message) element))) {
                target.setRepeatedField(field, i, merged((Message) existing, (Message) element));
                return;
            }
        }
        target.addRepeatedField(field, element);
    }

    private Message merged(Message first, Message second) {
        Message.Builder builder = first.toBuilder();
        mergeInto(builder, second);
        return builder.build();
    }
}
