package th.co.dratevio.transafetymap;

public class CallbackCheckcode implements Callback{

    String code;
    @Override
    public void toDo() {
    }

    @Override
    public boolean toDoBool() {
        return false;
    }
}
