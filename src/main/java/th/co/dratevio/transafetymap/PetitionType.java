/*
 * Pairs a petition type's id with its display name; the id has no getter, so only code in the same
 * package can read it.
 */
package th.co.dratevio.transafetymap;

public class PetitionType {
    int petition_type_id;
    String petition_type_name;

    public PetitionType(int petition_type_id, String petition_type_name) {
        this.petition_type_id = petition_type_id;
        this.petition_type_name = petition_type_name;
    }

    public String getPetition_type_name() {
        return petition_type_name;
    }
}
