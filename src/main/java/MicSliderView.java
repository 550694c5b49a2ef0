/**
 * Slider view that binds a MicModel to its field named g.
 */
public class MicSliderView extends EDSliderView {
    MicSliderView(MicModel aModel) throws NoSuchFieldException, SecurityException {
        super(aModel, "g");
    }
}
