/*
 * Holds a snapshot of camera control settings as a tree: the outer object owns eleven sections
 * derived from ItemBase, and each section owns leaf values derived from Base (a locked flag) or
 * ValueBase (locked plus enable), next to plain enums and flags. Every type has a no-argument
 * constructor that sets defaults and a copy constructor that builds a deep copy by calling each
 * part's own copy constructor and rebuilding lists, maps and pairs. Lombok @Data supplies getters,
 * setters, equals and hashCode, while each class writes its own toString. Readiness checks such as
 * isIrisAvailable and isAllSubValuesLocked combine the locked flags of a section's parts.
 */
package camera.monitor.status;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
public class CameraControlStatus {
    public enum ProcessState {
        START,
        COMPLETE,
        ERROR,
    }

    public enum NdOrGainType {
        ND,
        Gain,
    }

    /**
     * Category held by BaseLookCategory, which starts at PRESET.
     */
    public enum BaseLookCategoryValue {
        PRESET,
        USER,
    }

    /**
     * Category held by MlutCategory, which starts at LUT; MlutCategory's own valueList holds
     * Strings, not constants of this enum.
     */
    public enum MlutCategoryValue {
        LUT,
        USER_3D_LUT,
    }

    /**
     * Gain and Nd each hold a field of this type, and each has an isDepthOfFieldAdjustmentOn that
     * compares it with ON by identity, which works because each enum constant exists only once.
     */
    public enum DepthOfFieldAdjustmentMode {
        ON,
        OFF,
    }

    /**
     * Mode held by IrisMode, which starts at Auto; isIrisAvailable looks at IrisMode's lock, never
     * at which of the two values it holds.
     */
    public enum IrisModeValue {
        Auto,
        Manual,
    }

    /**
     * A ValueBase leaf, so besides closeSetting it carries enable (true when new) and locked
     * (false when new); Lombok's equals compares all three through callSuper.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class IrisCloseSetting extends ValueBase {
        private boolean closeSetting;

        /**
         * super() runs ValueBase and then Base, leaving enable true and locked false before
         * closeSetting is cleared.
         */
        public IrisCloseSetting() {
            super();
            this.closeSetting = false;
        }

        /**
         * The implicit super() first sets the defaults, and the three lines then overwrite every
         * field from other, so the copy equals other straight after it is built; other must be
         * non-null.
         */
        public IrisCloseSetting(IrisCloseSetting other) {
            this.closeSetting = other.isCloseSetting();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2IrisCloseSetting(closeSetting=" + isCloseSetting() + ")";
        }
    }

    /**
     * Iris holds two of these, fValue and tValue, as separate instances, each with its own list
     * and lock; value is a double and the list holds Double entries.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class IrisValue extends ValueBase {
        private double value;
        private List<Double> valueList;

        /**
         * A new value starts at 0.0 with an empty list, enabled and unlocked.
         */
        public IrisValue() {
            super();
            this.value = 0.0;
            this.valueList = new ArrayList<>();
        }

        public IrisValue(IrisValue other) {
            this.value = other.getValue();
            this.valueList = new ArrayList<>();
            // Copies into a fresh list so that later changes to either list stay apart. The Double
            // elements are shared, but they are immutable. A null source list throws
            // NullPointerException here.
            this.valueList.addAll(other.getValueList());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2IrisValue(value=" + getValue() + ", valueList=" + getValueList() + ")";
        }
    }

    /**
     * Choice held by IrisDisplayMode; only TValue makes isTValueMode return true.
     */
    public enum DisplayModeValue {
        FValue,
        TValue,
    }

    /**
     * Extends Base rather than ValueBase, so it has a lock but no enable flag, and its equals
     * compares displayMode and locked only.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class IrisDisplayMode extends Base {
        private DisplayModeValue displayMode;

        public IrisDisplayMode() {
            super();
            this.displayMode = DisplayModeValue.FValue;
        }

        /**
         * With no enable flag to carry, the copy takes just displayMode and the lock.
         */
        public IrisDisplayMode(IrisDisplayMode other) {
            this.displayMode = other.getDisplayMode();
            setLocked(other.isLocked());
        }

        /**
         * displayMode must not be null: equals is called on it, so a null stored through the
         * setter throws NullPointerException here. A fresh object starts at FValue and returns
         * false.
         */
        public boolean isTValueMode() {
            return this.displayMode.equals(DisplayModeValue.TValue);
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2IrisDisplayMode(displayMode=" + getDisplayMode() + ")";
        }
    }

    /**
     * A ValueBase leaf whose lock is the first condition in both branches of Iris.isIrisAvailable.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class IrisMode extends ValueBase {
        private IrisModeValue mode;

        public IrisMode() {
            super();
            this.mode = IrisModeValue.Auto;
        }

        /**
         * Copies mode by reference, which is a full copy because an enum constant cannot change.
         */
        public IrisMode(IrisMode other) {
            this.mode = other.getMode();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2IrisMode(mode=" + getMode() + ")";
        }
    }

    /**
     * Section for the iris; its readiness check uses only the locks of mode, fValue and tValue, so
     * the locks of displayMode and closeSetting never affect it.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Iris extends ItemBase {
        private IrisMode mode;
        private IrisDisplayMode displayMode;
        private IrisValue fValue;
        private IrisValue tValue;
        private IrisCloseSetting closeSetting;
        /**
         * Switches isIrisAvailable to the rule where only fValue is checked and tValue is ignored.
         */
        private boolean oldKey;


        /**
         * Fresh parts are all unlocked, so isIrisAvailable is false until mode and a value are
         * locked; with oldKey false, either value's lock is enough.
         */
        public Iris() {
            super();
            this.mode = new IrisMode();
            this.displayMode = new IrisDisplayMode();
            this.fValue = new IrisValue();
            this.tValue = new IrisValue();
            this.closeSetting = new IrisCloseSetting();
            this.oldKey = false;
        }

        /**
         * Every part is copied through its own copy constructor, so the two Iris objects share no
         * mutable part. other and each of its parts must be non-null.
         */
        public Iris(Iris other) {
            this.mode = new IrisMode(other.getMode());
            this.displayMode = new IrisDisplayMode(other.getDisplayMode());
            this.fValue = new IrisValue(other.getFValue());
            this.tValue = new IrisValue(other.getTValue());
            this.closeSetting = new IrisCloseSetting(other.getCloseSetting());
            // oldKey is a plain boolean copied as it is, so the copy applies the same
            // isIrisAvailable rule as the source.
            this.oldKey = other.isOldKey();
        }

        /**
         * Availability needs the mode locked plus a locked value. Without oldKey, either fValue or
         * tValue will do; with oldKey, only fValue counts. Example: mode and tValue locked with
         * fValue unlocked gives true when oldKey is false and false when it is true.
         */
        public boolean isIrisAvailable() {
            if (!this.oldKey) {
                return (this.mode.isLocked() && (this.fValue.isLocked() || this.tValue.isLocked()));
            }else {
                return (this.mode.isLocked() && this.fValue.isLocked());
            }
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2Iris(mode=" + getMode() + ", displayMode=" + getDisplayMode()
                    + ", fValue=" + getFValue() + ", tValue=" + getTValue() + ", closeSetting=" + getCloseSetting()
                    + ", oldKey=" + isOldKey() + ")";
        }
    }

    /**
     * Values held by ShutterMode, which starts at Auto; Shutter keeps a separate value object for
     * auto, off, ecs, slow, speed and angle next to this mode.
     */
    public enum ShutterModeValue {
        Auto,
        Off,
        Angle,
        Speed,
        ECS,
    }

    /**
     * Extends Base, so the shutter mode carries a lock but no enable flag; its copy takes the mode
     * and the lock only.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ShutterMode extends Base {
        private ShutterModeValue mode;

        public ShutterMode() {
            super();
            this.mode = ShutterModeValue.Auto;
        }

        public ShutterMode(ShutterMode other) {
            this.mode = other.getMode();
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ShutterMode(mode=" + getMode() + ")";
        }
    }

    /**
     * A ValueBase leaf holding a long value; unlike ShutterAbsolute, it keeps ValueBase's default
     * of being enabled.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ShutterAuto extends ValueBase {
        private long value;

        public ShutterAuto() {
            super();
            this.value = 0;
        }

        public ShutterAuto(ShutterAuto other) {
            this.value = other.getValue();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ShutterAuto(value=" + getValue() + ")";
        }
    }

    /**
     * Used for three parts of Shutter; value is a long and valueList holds the long choices for
     * it.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ShutterAbsolute extends ValueBase {
        private long value;
        private List<Long> valueList;

        public ShutterAbsolute() {
            super();
            this.value = 0;
            this.valueList = new ArrayList<>();
            // Overrides the true set by ValueBase. Among these classes only ShutterAbsolute starts
            // disabled, so slow, speed and angle of a fresh Shutter are off until enabled. The
            // copy constructor takes the source's flag instead.
            setEnable(false);
        }

        /**
         * Builds a new list and copies the source's entries into it, so adding to or removing from
         * one side's list leaves the other unchanged; a null source list throws
         * NullPointerException at addAll.
         */
        public ShutterAbsolute(ShutterAbsolute other) {
            this.value = other.getValue();
            this.valueList = new ArrayList<>();
            this.valueList.addAll(other.getValueList());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ShutterAbsolute(value=" + getValue() + ", valueList=" + getValueList()
                    + ")";
        }
    }

    /**
     * A ValueBase leaf with a single long value and no list, starting at 0, enabled and unlocked.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ShutterOff extends ValueBase {
        private long value;

        public ShutterOff() {
            super();
            this.value = 0;
        }

        public ShutterOff(ShutterOff other) {
            this.value = other.getValue();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ShutterOff(value=" + getValue() + ")";
        }
    }

    /**
     * Extends Base rather than ValueBase, so enable here is this class's own field, defaulting to
     * true. It is separate from the enable flag of the ShutterRelative that holds it.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ShutterEcsEnable extends Base {
        private boolean enable;

        /**
         * The enable field starts true here, the same default ValueBase gives its own flag, but it
         * is declared in this class.
         */
        public ShutterEcsEnable() {
            super();
            this.enable = true;
            setLocked(false);
        }

        /**
         * Copies this class's enable field and the Base lock; there is no ValueBase flag to carry.
         */
        public ShutterEcsEnable(ShutterEcsEnable other) {
            this.enable = other.isEnable();
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ShutterECSEnable(isEnable=" + isEnable() + ")";
        }
    }

    /**
     * A ValueBase leaf that also owns a ShutterEcsEnable, so it has two enable flags: its
     * inherited one and ecsEnable's own; value is a long kept beside the pair in valueMinMax.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ShutterRelative extends ValueBase {
        private long value;
        private Pair<Long, Long> valueMinMax;
        private ShutterEcsEnable ecsEnable;

        public ShutterRelative() {
            super();
            this.value = 0;
            // The range starts at -1 to 1, around the starting value 0, until real limits are
            // stored.
            this.valueMinMax = Pair.create(-1L, 1L);
            this.ecsEnable = new ShutterEcsEnable();
        }

        public ShutterRelative(ShutterRelative other) {
            this.value = other.getValue();
            // Rebuilds the Pair from the source's two ends, so valueMinMax must be non-null. The
            // Long ends are shared, which is harmless because Long and android.util.Pair are
            // immutable.
            this.valueMinMax = new Pair<>(other.getValueMinMax().first, other.getValueMinMax().second);
            // Copies the nested ShutterEcsEnable through its own copy constructor, so copy and
            // source do not share it; a null ecsEnable on the source throws NullPointerException
            // there.
            this.ecsEnable = new ShutterEcsEnable(other.getEcsEnable());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ShutterRelative(value=" + getValue() + ", valueMinMax="
                    + getValueMinMax() + ", ecsEnable=" + getEcsEnable() + ")";
        }
    }

    /**
     * slow, speed and angle share the ShutterAbsolute type but are separate instances, each with
     * its own value list and flags.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Shutter extends ItemBase {
        private ShutterMode mode;
        private ShutterAuto auto;
        private ShutterAbsolute slow;
        private ShutterAbsolute speed;
        private ShutterAbsolute angle;
        private ShutterRelative ecs;
        private ShutterOff off;
        /**
         * A plain boolean that takes part in no lock check in these classes; it starts false and
         * is copied as it is.
         */
        private boolean lockChangeSpeedOrAngleMode;

        /**
         * Each part is built fresh: auto, ecs and off start enabled, and every part starts
         * unlocked.
         */
        public Shutter() {
            super();
            this.mode = new ShutterMode();
            this.auto = new ShutterAuto();
            this.slow = new ShutterAbsolute();
            this.speed = new ShutterAbsolute();
            this.angle = new ShutterAbsolute();
            this.ecs = new ShutterRelative();
            this.off = new ShutterOff();
            this.lockChangeSpeedOrAngleMode = false;
        }

        /**
         * The seven parts are each rebuilt through their own copy constructor, so the copy shares
         * no mutable part with other; every part of other must be non-null.
         */
        public Shutter(Shutter other) {
            this.mode = new ShutterMode(other.getMode());
            this.auto = new ShutterAuto(other.getAuto());
            this.slow = new ShutterAbsolute(other.getSlow());
            this.speed = new ShutterAbsolute(other.getSpeed());
            this.angle = new ShutterAbsolute(other.getAngle());
            this.ecs = new ShutterRelative(other.getEcs());
            this.off = new ShutterOff(other.getOff());
            this.lockChangeSpeedOrAngleMode = other.isLockChangeSpeedOrAngleMode();
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2Shutter(mode=" + getMode() + ", auto=" + getAuto() + ", slow="
                    + getSlow() + ", speed=" + getSpeed() + ", angle=" + getAngle() + ", ecs=" + getEcs() + ", off="
                    + getOff() + ", isLockChangeSpeedORAngleMode=" + isLockChangeSpeedOrAngleMode() + ")";
        }
    }

    /**
     * Unit held by FocusDistance, which starts at Meter; the unit is stored beside the distance,
     * and nothing here converts between the two.
     */
    public enum FocusDistanceUnit {
        Meter,
        Feet,
    }

    /**
     * Held by Focus as trackingStatus, starting at OFF; isFocusActive counts Focusing and Tracking
     * as active.
     */
    public enum FocusTrackingStatus {
        OFF,
        Focusing,
        Tracking,
    }

    /**
     * Held by Focus as touchSpotStatus, starting at Stopped; Running makes isFocusActive true.
     */
    public enum FocusSpotStatus {
        Stopped,
        Running,
    }

    public enum FocusModeValue {
        Unknown,
        Auto,
        Manual,
    }

    /**
     * Extends Base, so the focus mode has a lock, read by isModeAndDistanceLocked, but no enable
     * flag.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class FocusMode extends Base {
        private FocusModeValue mode;

        public FocusMode() {
            super();
            // A new FocusMode starts at Auto, not Unknown.
            this.mode = FocusModeValue.Auto;
        }

        public FocusMode(FocusMode other) {
            this.mode = other.getMode();
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2FocusMode(mode=" + getMode() + ")";
        }
    }

    /**
     * A ValueBase leaf: distance is a double kept next to a unit and a Long pair for its range, so
     * the pair's ends are whole numbers while distance need not be.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class FocusDistance extends ValueBase {
        private double distance;
        private FocusDistanceUnit unit;
        private Pair<Long, Long> valueMinMax;

        public FocusDistance() {
            super();
            this.distance = 0.0;
            this.unit = FocusDistanceUnit.Meter;
            this.valueMinMax = Pair.create(-1L, 1L);
        }

        /**
         * Copies the unit by reference and rebuilds the pair from its ends; other's valueMinMax
         * must be non-null.
         */
        public FocusDistance(FocusDistance other) {
            this.distance = other.getDistance();
            this.unit = other.getUnit();
            this.valueMinMax = new Pair<>(other.getValueMinMax().first, other.getValueMinMax().second);
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2FocusDistance(distance=" + getDistance() + ", unit=" + getUnit()
                    + ", valueMinMax=" + getValueMinMax() + ")";
        }
    }

    /**
     * Section for focus: mode and distance are lockable parts, while touchSpotStatus and
     * trackingStatus are bare enums with no lock or enable flag.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Focus extends ItemBase {
        private FocusMode mode;
        private FocusDistance distance;
        private FocusSpotStatus touchSpotStatus;
        private FocusTrackingStatus trackingStatus;

        /**
         * Starts with both statuses inactive (Stopped and OFF), so isFocusActive is false for a
         * fresh Focus, and both parts start unlocked.
         */
        public Focus () {
            super();
            this.mode = new FocusMode();
            this.distance = new FocusDistance();
            this.touchSpotStatus = FocusSpotStatus.Stopped;
            this.trackingStatus = FocusTrackingStatus.OFF;
        }

        /**
         * The two statuses are enum constants, so copying the reference is a full copy of them.
         */
        public Focus(Focus other) {
            this.mode = new FocusMode(other.getMode());
            this.distance = new FocusDistance(other.getDistance());
            this.touchSpotStatus = other.getTouchSpotStatus();
            this.trackingStatus = other.getTrackingStatus();
        }

        /**
         * The touch spot and tracking status carry no lock and do not count here.
         */
        public boolean isModeAndDistanceLocked() {
            return (this.mode.isLocked() && this.distance.isLocked());
        }

        /**
         * Active when a touch spot is running or tracking is in Focusing or Tracking. With
         * non-null values, only Stopped together with OFF gives false. A null status compares
         * unequal to every constant and so counts as inactive.
         */
        public boolean isFocusActive() {
            if (this.touchSpotStatus == FocusSpotStatus.Running ||
                    this.trackingStatus == FocusTrackingStatus.Focusing ||
                    this.trackingStatus == FocusTrackingStatus.Tracking
            ) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2Focus(mode=" + getMode() + ", distance=" + getDistance()
                    + ", touchSpotStatus=" + getTouchSpotStatus() + ", trackingStatus=" + getTrackingStatus() + ")";
        }
    }

    /**
     * Unit held by ZoomUnit, which starts at PERCENT; the constant names appear as they stand in
     * toString output.
     */
    public enum ZoomUnitValue {
        PERCENT,
        MILIMETER,
    }

    /**
     * Extends Base: a lock but no enable flag; Zoom.isValueLocked does not read this lock.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ZoomUnit extends Base {
        private ZoomUnitValue unit;

        public ZoomUnit() {
            super();
            this.unit = ZoomUnitValue.PERCENT;
        }

        public ZoomUnit(ZoomUnit other) {
            this.unit = other.getUnit();
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ZoomUnit(unit=" + getUnit() + ")";
        }
    }

    /**
     * A ValueBase leaf: value is a double with a Long pair for its range, starting at -1 to 1; its
     * lock alone decides Zoom.isValueLocked.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ZoomValue extends ValueBase {
        private double value;
        private Pair<Long, Long> valueMinMax;

        public ZoomValue() {
            super();
            this.value = 0.0;
            this.valueMinMax = Pair.create(-1L, 1L);
            setLocked(false);
        }

        public ZoomValue(ZoomValue other) {
            this.value = other.getValue();
            this.valueMinMax = new Pair<>(other.getValueMinMax().first, other.getValueMinMax().second);
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ZoomValue(value=" + getValue() + ", valueMinMax=" + getValueMinMax()
                    + ")";
        }
    }

    /**
     * A ValueBase leaf holding a long distance and its own range pair, separate from ZoomValue's
     * pair.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ZoomDistance extends ValueBase {
        private long distance;
        private Pair<Long, Long> valueMinMax;

        public ZoomDistance() {
            super();
            this.distance = 0;
            this.valueMinMax = Pair.create(-1L, 1L);
        }

        public ZoomDistance(ZoomDistance other) {
            this.distance = other.getDistance();
            this.valueMinMax = new Pair<>(other.getValueMinMax().first, other.getValueMinMax().second);
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ZoomDistance(distance=" + getDistance() + ", valueMinMax="
                    + getValueMinMax() + ")";
        }
    }

    /**
     * A ValueBase leaf for clear image zoom: a double value, a range pair and the available flag.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ZoomClearImage extends ValueBase {
        private double value;
        private Pair<Long, Long> valueMinMax;
        /**
         * Independent of the inherited enable flag: this starts false while enable starts true.
         */
        private boolean available;

        public ZoomClearImage() {
            super();
            this.value = 0.0;
            this.valueMinMax = Pair.create(-1L, 1L);
            this.available = false;
        }

        public ZoomClearImage(ZoomClearImage other) {
            this.value = other.getValue();
            this.valueMinMax = new Pair<>(other.getValueMinMax().first, other.getValueMinMax().second);
            this.available = other.isAvailable();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ZoomClearImage(value=" + getValue() + ", valueMinMax="
                    + getValueMinMax() + ", available=" + isAvailable() + ")";
        }
    }

    /**
     * Section for zoom, holding four parts that are each rebuilt by their own copy constructor
     * when the section is copied.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Zoom extends ItemBase {
        private ZoomUnit unit;
        private ZoomValue value;
        private ZoomDistance distance;
        private ZoomClearImage clearImageZoom;

        public Zoom() {
            super();
            this.unit = new ZoomUnit();
            this.value = new ZoomValue();
            this.distance = new ZoomDistance();
            this.clearImageZoom = new ZoomClearImage();
        }

        public Zoom(Zoom other) {
            this.unit = new ZoomUnit(other.getUnit());
            this.value = new ZoomValue(other.getValue());
            this.distance = new ZoomDistance(other.getDistance());
            this.clearImageZoom = new ZoomClearImage(other.getClearImageZoom());
        }

        /**
         * Reads only value's lock: with value locked and unit, distance and clearImageZoom all
         * unlocked, this still returns true.
         */
        public boolean isValueLocked() {
            return this.value.isLocked();
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2Zoom(unit=" + getUnit() + ", value=" + getValue() + ", distance="
                    + getDistance() + ", ciz=" + getClearImageZoom() + ")";
        }
    }

    /**
     * Mode held by WhiteBalanceMode, which starts at ATW.
     */
    public enum WhiteBalanceModeValue {
        ATW,
        Manual,
        ;

        /**
         * Both branches give the constant's name, since Enum.toString also returns the name. So
         * ATW prints "ATW" and Manual prints "Manual". A constant added later falls to the default
         * branch and prints its name as well.
         */
        @Override
        public String toString() {
            String s = null;
            switch (this) {
                case ATW:
                    s = "ATW";
                    break;
                default: s = super.toString();
            }
            return s;
        }
    }

    /**
     * Extends Base: the white balance mode has a lock, which isAwbSettingReady does not read.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class WhiteBalanceMode extends Base {
        private WhiteBalanceModeValue mode;

        public WhiteBalanceMode() {
            super();
            this.mode = WhiteBalanceModeValue.ATW;
        }

        public WhiteBalanceMode(WhiteBalanceMode other) {
            this.mode = other.getMode();
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2WhiteBalanceMode(mode=" + getMode() + ")";
        }
    }

    /**
     * A ValueBase leaf with a long value and a range pair; WhiteBalanceValue holds one, and
     * isAwbSettingReady needs its lock.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ColorTemperature extends ValueBase {
        private long value;
        private Pair<Long, Long> valueMinMax;

        public ColorTemperature() {
            super();
            this.value = 0;
            this.valueMinMax = Pair.create(-1L, 1L);
        }

        public ColorTemperature(ColorTemperature other) {
            this.value = other.getValue();
            this.valueMinMax = new Pair<>(other.getValueMinMax().first, other.getValueMinMax().second);
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ColorTemperature(value=" + getValue() + ", valueMinMax="
                    + getValueMinMax() + ")";
        }
    }

    /**
     * Same layout as ColorTemperature: a long value with a range pair starting at -1 to 1; its
     * lock is one of the three that isAwbSettingReady checks.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Tint extends ValueBase {
        private long value;
        private Pair<Long, Long> valueMinMax;

        public Tint() {
            super();
            this.value = 0;
            this.valueMinMax = Pair.create(-1L, 1L);
        }

        public Tint(Tint other) {
            this.value = other.getValue();
            this.valueMinMax = new Pair<>(other.getValueMinMax().first, other.getValueMinMax().second);
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2Tint(value=" + getValue() + ", valueMinMax=" + getValueMinMax() + ")";
        }
    }

    /**
     * Extends Base, so it has a locked flag but no enable flag. isAwbSettingReady checks this lock
     * together with the temperature and tint locks.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class WhiteBalanceValue extends Base {
        private ColorTemperature temperature;
        private Tint tint;
        private boolean auto;

        public WhiteBalanceValue() {
            super();
            this.temperature = new ColorTemperature();
            this.tint = new Tint();
            this.auto = false;
        }

        /**
         * Rebuilds temperature and tint through their copy constructors and takes auto and the
         * lock from other, so the copy carries all three locks that isAwbSettingReady reads.
         */
        public WhiteBalanceValue(WhiteBalanceValue other) {
            this.temperature = new ColorTemperature(other.getTemperature());
            this.tint = new Tint(other.getTint());
            this.auto = other.isAuto();
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2WhiteBalanceValue(temperature=" + getTemperature() + ", tint="
                    + getTint() + ", isAuto=" + isAuto() + ")";
        }
    }

    /**
     * Section for white balance: atw holds the temperature and tint values, and the three boolean
     * flags sit beside it with no lock of their own.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class WhiteBalance extends ItemBase {
        private WhiteBalanceMode mode;
        private WhiteBalanceValue atw;
        private boolean pushAwbEnabled;
        private boolean colorTempEnabled;
        private boolean tintEnabled;

        /**
         * A fresh section is not ready, because every lock starts false; pushAwbEnabled also
         * starts false, so on its own it would not block readiness.
         */
        public WhiteBalance() {
            super();
            this.mode = new WhiteBalanceMode();
            this.atw = new WhiteBalanceValue();
            this.pushAwbEnabled = false;
            this.colorTempEnabled = false;
            this.tintEnabled = false;
        }

        /**
         * The three boolean flags are copied as they are, next to deep copies of mode and atw.
         */
        public WhiteBalance(WhiteBalance other) {
            this.mode = new WhiteBalanceMode(other.getMode());
            this.atw = new WhiteBalanceValue(other.getAtw());
            this.pushAwbEnabled = other.isPushAwbEnabled();
            this.colorTempEnabled = other.isColorTempEnabled();
            this.tintEnabled = other.isTintEnabled();
        }

        /**
         * Ready needs the atw block, its temperature and its tint all locked, and push AWB off.
         * The mode and the colorTempEnabled and tintEnabled flags are not checked. Example: all
         * three locked with pushAwbEnabled true gives false.
         */
        public boolean isAwbSettingReady() {
            return (this.atw.isLocked() && this.atw.getTemperature().isLocked() && this.atw.getTint().isLocked()
                    && !this.pushAwbEnabled);
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2WhiteBalance(mode=" + getMode() + ", atw=" + getAtw()
                    + ", isPushAwbEnabled=" + isPushAwbEnabled() + ", isColorTempEnabled=" + isColorTempEnabled()
                    + ", isTintEnabled=" + isTintEnabled() + ")";
        }
    }

    /**
     * Mode held by GainMode, which starts at Auto; GainMode's lock is the first check in
     * isAllSubValuesLocked.
     */
    public enum GainModeValue {
        Auto,
        Manual,
        Cinema,
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class GainMode extends Base {
        private GainModeValue mode;

        public GainMode() {
            super();
            this.mode = GainModeValue.Auto;
        }

        public GainMode(GainMode other) {
            this.mode = other.getMode();
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2GainMode(mode=" + getMode() + ")";
        }
    }

    /**
     * Unit held by GainType, which starts at dB rather than ISO.
     */
    public enum GainUnit {
        ISO,
        dB,
    }

    /**
     * Extends Base; this is the one part of Gain whose lock isAllSubValuesLocked leaves out.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class GainType extends Base {
        private GainUnit type;

        public GainType() {
            super();
            this.type = GainUnit.dB;
        }

        public GainType(GainType other) {
            this.type = other.getType();
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2GainType(type=" + getType() + ")";
        }
    }

    /**
     * A ValueBase leaf with a long value and a Long list; it is used directly for the ISO and dB
     * numbers and is also the superclass of GainDbValue, so a field added here appears in
     * GainDbValue too.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class GainValue extends ValueBase {
        private long value;
        private List<Long> valueList;

        public GainValue() {
            super();
            this.value = 0;
            this.valueList = new ArrayList<>();
        }

        /**
         * The copy fills a new list from the source's, so the two lists change independently.
         */
        public GainValue(GainValue other) {
            this.value = other.getValue();
            this.valueList = new ArrayList<>();
            this.valueList.addAll(other.getValueList());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2GainValue(value=" + getValue() + ", valueList=" + getValueList() + ")";
        }
    }

    /**
     * Holds the set ISO value and the current ISO value, each a full GainValue with its own lock
     * and list. It extends Base, so there is no enable flag at this level.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class GainIsoValue extends Base {
        private GainValue isoNumValue;
        private GainValue isoCurrentNumValue;


        /**
         * Both nested values start unlocked, so isLocked, which reads isoNumValue, starts false.
         */
        public GainIsoValue() {
            super();
            this.isoNumValue = new GainValue();
            this.isoCurrentNumValue = new GainValue();
        }

        /**
         * setLocked here stores the source's isoNumValue lock in the Base field, which isLocked
         * does not read. The lock that counts arrives through the deep copy of isoNumValue.
         */
        public GainIsoValue(GainIsoValue other) {
            this.isoNumValue = new GainValue(other.getIsoNumValue());
            this.isoCurrentNumValue = new GainValue(other.getIsoCurrentNumValue());
            setLocked(other.isLocked());
        }

        /**
         * The locked state comes only from isoNumValue; isoCurrentNumValue never counts. The Base
         * field written by setLocked is not what this returns. Example: setLocked(true) on this
         * object while isoNumValue is unlocked still leaves isLocked false.
         */
        @Override
        public boolean isLocked() {
            return this.isoNumValue.isLocked();
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2GainIsoValue(isoNumValue=" + getIsoNumValue() + ", isoCurrentNumValue="
                    + getIsoCurrentNumValue() + ")";
        }
    }

    /**
     * Extends GainValue rather than ValueBase. It therefore also carries value, valueList and
     * enable from GainValue, next to the two nested values. Those inherited parts start at 0, an
     * empty list and true.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class GainDbValue extends GainValue {
        private GainValue dbNumValue;
        private GainValue dbCurrentNumValue;

        /**
         * Both nested values start unlocked, so isLocked is false for a fresh GainDbValue.
         */
        public GainDbValue() {
            super();
            this.dbNumValue = new GainValue();
            this.dbCurrentNumValue = new GainValue();
        }

        /**
         * The implicit super() leaves the inherited value, valueList and enable at GainValue's
         * defaults. Only the two nested values are copied from the source, and setLocked writes a
         * field that isLocked does not read.
         */
        public GainDbValue(GainDbValue other) {
            this.dbNumValue = new GainValue(other.getDbNumValue());
            this.dbCurrentNumValue = new GainValue(other.getDbCurrentNumValue());
            setLocked(other.isLocked());
        }

        /**
         * The locked state comes only from dbNumValue. Neither dbCurrentNumValue nor the inherited
         * lock field counts, so setLocked on this object has no effect on what isLocked returns.
         */
        @Override
        public boolean isLocked() {
            return this.dbNumValue.isLocked();
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2GainDbValue(dBNumValue=" + getDbNumValue() + ", dBCurrentNumValue="
                    + getDbCurrentNumValue() + ")";
        }
    }

    public enum GainBaseLevel {
        High,
        Low,
        ;

        /**
         * Compares the label with each constant's toString, which for this enum is its exact,
         * case-sensitive name. Example: "High" gives High, while "high" gives null. A null or
         * unknown label also returns null instead of throwing, so callers must check the result
         * for null.
         */
        public static GainBaseLevel fromLabel(final String label) {
            for (GainBaseLevel value : values()) {
                if (value.toString().equals(label)) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * A ValueBase leaf whose value is a GainBaseLevel while valueList holds Strings; a String that
     * matches a constant's exact name can be turned into a level with GainBaseLevel.fromLabel.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class GainBaseSensitivity extends ValueBase {
        private GainBaseLevel value;
        private List<String> valueList;

        public GainBaseSensitivity() {
            super();
            // Base sensitivity and base ISO both start at High with an empty list of choices.
            this.value = GainBaseLevel.High;
            this.valueList = new ArrayList<>();
        }

        /**
         * The ArrayList copy constructor gives the same fresh, separate list as the addAll form
         * used in other classes; a null source list throws NullPointerException.
         */
        public GainBaseSensitivity(GainBaseSensitivity other) {
            this.value = other.getValue();
            this.valueList = new ArrayList<>(other.getValueList());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2GainBaseSensitivity(value=" + getValue() + ", valueList="
                    + getValueList() + ")";
        }
    }

    /**
     * A ValueBase leaf for base ISO: the level, a text shown for it, a String list, a
     * String-to-String map and availableAtFlexibleIso, which starts false and is copied as it is.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class GainBaseIso extends ValueBase {
        private GainBaseLevel value;
        private String displayValue;
        private List<String> valueList;
        private Map<String, String> displayValueMap;

        private boolean availableAtFlexibleIso;

        public GainBaseIso() {
            super();
            this.value = GainBaseLevel.High;
            this.displayValue = "";
            this.valueList = new ArrayList<>();
            this.displayValueMap = new HashMap<>();
            this.availableAtFlexibleIso = false;
        }

        public GainBaseIso(GainBaseIso other) {
            this.value = other.getValue();
            // displayValue is a String, which cannot change, so sharing the reference is a full
            // copy.
            this.displayValue = other.getDisplayValue();
            this.valueList = new ArrayList<>(other.getValueList());
            // Builds a fresh map, so changes to either side stay apart. The keys and values are
            // shared Strings, which cannot change.
            this.displayValueMap = new HashMap<>(other.getDisplayValueMap());
            this.availableAtFlexibleIso = other.isAvailableAtFlexibleIso();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2GainBaseIso(value=" + getValue() + ", displayValue="
                    + getDisplayValue() + ", valueList=" + getValueList() + ", displayValueMap="
                    + getDisplayValueMap() + ", isAvailableAtFlexibleISO=" + isAvailableAtFlexibleIso() + ")";
        }
    }

    /**
     * A ValueBase leaf with a long value, its display text, a Long list and a String map; a fresh
     * one holds 0, an empty text and empty containers.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class EiGain extends ValueBase {
        private long value;
        private String displayValue;
        private List<Long> valueList;
        private Map<String, String> displayValueMap;

        public EiGain() {
            super();
            this.value = 0;
            this.displayValue = "";
            this.valueList = new ArrayList<>();
            this.displayValueMap = new HashMap<>();
        }

        /**
         * Copies into new containers with addAll and putAll, so the two objects' list and map
         * change independently; a null list or map on other throws NullPointerException.
         */
        public EiGain(EiGain other) {
            this.value = other.getValue();
            this.displayValue = other.getDisplayValue();
            this.valueList = new ArrayList<>();
            this.valueList.addAll(other.getValueList());
            this.displayValueMap = new HashMap<>();
            this.displayValueMap.putAll(other.getDisplayValueMap());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2EIGain(value=" + getValue() + ", displayValue=" + getDisplayValue()
                    + ", valueList=" + getValueList() + ", displayValueMap=" + getDisplayValueMap() + ")";
        }
    }

    /**
     * Section for gain: isAllSubValuesLocked checks six of its seven lockable parts, and
     * depthOfFieldAdjustmentMode and depthOfFieldAdjustmentInterlocking are plain fields with no
     * lock.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Gain extends ItemBase {
        private GainMode mode;
        private GainType type;
        private GainIsoValue isoValue;
        private GainDbValue dbValue;
        private GainBaseSensitivity baseSensitivity;
        private GainBaseIso baseIso;
        private EiGain eiGain;
        private DepthOfFieldAdjustmentMode depthOfFieldAdjustmentMode;
        private boolean depthOfFieldAdjustmentInterlocking;

        /**
         * Every lockable part starts unlocked, so isAllSubValuesLocked is false for a fresh Gain;
         * the depth of field mode starts at OFF and interlocking at false.
         */
        public Gain() {
            super();
            this.mode = new GainMode();
            this.type = new GainType();
            this.isoValue = new GainIsoValue();
            this.dbValue = new GainDbValue();
            this.baseSensitivity = new GainBaseSensitivity();
            this.baseIso = new GainBaseIso();
            this.eiGain = new EiGain();
            this.depthOfFieldAdjustmentMode = DepthOfFieldAdjustmentMode.OFF;
            this.depthOfFieldAdjustmentInterlocking = false;
        }

        /**
         * Each part is rebuilt through its own copy constructor; the isoValue and dbValue copies
         * carry their locks inside their nested values, which is where isLocked reads them.
         */
        public Gain(Gain other) {
            this.mode = new GainMode(other.getMode());
            this.type = new GainType(other.getType());
            this.isoValue = new GainIsoValue(other.getIsoValue());
            this.dbValue = new GainDbValue(other.getDbValue());
            this.baseSensitivity = new GainBaseSensitivity(other.getBaseSensitivity());
            this.baseIso = new GainBaseIso(other.getBaseIso());
            this.eiGain = new EiGain(other.getEiGain());
            this.depthOfFieldAdjustmentMode = other.getDepthOfFieldAdjustmentMode();
            this.depthOfFieldAdjustmentInterlocking = other.isDepthOfFieldAdjustmentInterlocking();
        }

        /**
         * True only for ON; both OFF and null give false. This reads Gain's own mode, not the one
         * held by Nd.
         */
        public boolean isDepthOfFieldAdjustmentOn() {
            return (this.depthOfFieldAdjustmentMode == DepthOfFieldAdjustmentMode.ON);
        }

        /**
         * Every part except type must be locked. isoValue and dbValue report only their
         * isoNumValue and dbNumValue locks, so the current-value children never block this.
         * depthOfFieldAdjustmentMode has no lock and is not checked. The checks stop at the first
         * unlocked part.
         */
        public boolean isAllSubValuesLocked() {
            return (
                    this.mode.isLocked() &&
                            this.isoValue.isLocked() &&
                            this.dbValue.isLocked() &&
                            this.baseSensitivity.isLocked() &&
                            this.baseIso.isLocked() &&
                            this.eiGain.isLocked()
            );
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2Gain(mode=" + getMode() + ", Type=" + getType() + ", isoValue="
                    + getIsoValue() + ", dbValue=" + getDbValue() + ", baseSensitivity=" + getBaseSensitivity()
                    + ", baseIso=" + getBaseIso() + ", eiGain=" + getEiGain() + ", depthOfFieldAdjustmentMode="
                    + getDepthOfFieldAdjustmentMode() + ", isDepthOfFieldAdjustmentInterlocking="
                    + isDepthOfFieldAdjustmentInterlocking() + ")";
        }
    }

    /**
     * Extends Base: a lock, checked first by Nd.isAllSubValuesLocked, but no enable flag;
     * NdModeValue is declared further down, which Java allows for nested types.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class NdMode extends Base {
        private NdModeValue mode;

        public NdMode() {
            super();
            this.mode = NdModeValue.Auto;
        }

        public NdMode(NdMode other) {
            this.mode = other.getMode();
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2NDMode(mode=" + getMode() + ")";
        }
    }

    /**
     * Mode held by NdMode, which starts at Auto.
     */
    public enum NdModeValue {
        Auto,
        Clear,
        Variable,
    }

    /**
     * A ValueBase leaf with a long value and a Long list; its lock is the last of the three checks
     * in Nd.isAllSubValuesLocked.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class NdValue extends ValueBase {
        private long value;
        private List<Long> valueList;

        public NdValue() {
            super();
            this.value = 0;
            this.valueList = new ArrayList<>();
        }

        /**
         * The lock is set before enable here, unlike most copies; the two setters touch separate
         * fields, so the order makes no difference.
         */
        public NdValue(NdValue other) {
            this.value = other.getValue();
            this.valueList = new ArrayList<>();
            this.valueList.addAll(other.getValueList());
            setLocked(other.isLocked());
            setEnable(other.isEnable());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2NDValue(value=" + getValue() + ", valueList=" + getValueList() + ")";
        }
    }

    /**
     * A ValueBase leaf whose filterEnable flag is separate from the inherited enable: it starts
     * false while enable starts true, and the copy takes both.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class NdFilterEnable extends ValueBase {
        private boolean filterEnable;

        public NdFilterEnable() {
            super();
            this.filterEnable = false;
        }

        public NdFilterEnable(NdFilterEnable other) {
            this.filterEnable = other.isFilterEnable();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2NDFilterEnable(ndFilterEnable=" + isFilterEnable() + ")";
        }
    }

    /**
     * Section for ND: its readiness check covers mode, filterEnable and value, and the depth of
     * field mode is a plain enum kept beside them.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Nd extends ItemBase {
        private NdMode mode;
        private NdFilterEnable filterEnable;
        private NdValue value;
        /**
         * Gain holds its own field of this name. Nothing in these classes keeps the two in step,
         * and each starts at OFF.
         */
        private DepthOfFieldAdjustmentMode depthOfFieldAdjustmentMode;

        /**
         * A fresh Nd has all three parts unlocked, so isAllSubValuesLocked starts false.
         */
        public Nd() {
            super();
            this.mode = new NdMode();
            this.filterEnable = new NdFilterEnable();
            this.value = new NdValue();
            this.depthOfFieldAdjustmentMode = DepthOfFieldAdjustmentMode.OFF;
        }

        /**
         * Rebuilds the three parts through their copy constructors and copies the enum by
         * reference.
         */
        public Nd(Nd other) {
            this.mode = new NdMode(other.getMode());
            this.filterEnable = new NdFilterEnable(other.getFilterEnable());
            this.value = new NdValue(other.getValue());
            this.depthOfFieldAdjustmentMode = other.getDepthOfFieldAdjustmentMode();
        }

        /**
         * True only for ON; both OFF and null give false.
         */
        public boolean isDepthOfFieldAdjustmentOn() {
            return (this.depthOfFieldAdjustmentMode == DepthOfFieldAdjustmentMode.ON);
        }

        /**
         * Mode, filter enable and value must all be locked. depthOfFieldAdjustmentMode carries no
         * lock and is not part of the check.
         */
        public boolean isAllSubValuesLocked() {
            return (
                    this.mode.isLocked() &&
                            this.filterEnable.isLocked() &&
                            this.value.isLocked()
            );
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ND(mode=" + getMode() + ", enable=" + getFilterEnable() + ", value="
                    + getValue() + ", depthOfFieldAdjustmentMode=" + getDepthOfFieldAdjustmentMode() + ")";
        }
    }

    /**
     * Setting held by AdvancedAfAssist, which starts at OFF.
     */
    public enum AfAssistSetting {
        ON,
        OFF,
        ;
    }

    /**
     * A ValueBase leaf holding only the assist setting, beside the inherited enable and lock.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedAfAssist extends ValueBase {
        private AfAssistSetting afAssist;

        public AdvancedAfAssist() {
            super();
            this.afAssist = AfAssistSetting.OFF;
        }

        public AdvancedAfAssist(AdvancedAfAssist other) {
            this.afAssist = other.getAfAssist();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedAfAssist(afAssist=" + getAfAssist() + ")";
        }
    }

    /**
     * A ValueBase leaf that describes its own range with min, max and step; nothing in this class
     * keeps value inside that range when a setter is called.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedAfSubjShiftSens extends ValueBase {
        private long value;
        private long min;
        private long max;
        private long step;

        /**
         * The defaults give a range of -1 to 1 in steps of 1, starting at 0, so three values are
         * reachable: -1, 0 and 1. The copy carries min, max and step along with the value.
         */
        public AdvancedAfSubjShiftSens() {
            super();
            this.value = 0;
            this.min = -1;
            this.max = 1;
            this.step = 1;
        }

        public AdvancedAfSubjShiftSens(AdvancedAfSubjShiftSens other) {
            this.value = other.getValue();
            this.min = other.getMin();
            this.max = other.getMax();
            this.step = other.getStep();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedAfSubjShiftSens(value=" + getValue() + ", min=" + getMin()
                    + ", max=" + getMax() + ", step=" + getStep() + ")";
        }
    }

    /**
     * Laid out like AdvancedAfSubjShiftSens; the int literal 1 given to step widens to long.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedTransitionSpeed extends ValueBase {
        private long value;
        private long min;
        private long max;
        private long step;

        /**
         * Same default range as the subject shift sensitivity: -1 to 1, step 1, starting at 0.
         */
        public AdvancedTransitionSpeed() {
            super();
            value = 0L;
            min = -1L;
            max = 1L;
            step = 1;
        }

        public AdvancedTransitionSpeed(AdvancedTransitionSpeed other) {
            value = other.getValue();
            min = other.getMin();
            max = other.getMax();
            step = other.getStep();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedAfTransitionSpeed(value=" + getValue() + ", min=" + getMin()
                    + ", max=" + getMax() + ", step=" + getStep() + ")";
        }
    }

    /**
     * Holds a list of Long pairs; AdvancedFocus keeps two instances, feetLensInfos and
     * meterLensInfos, each with its own list.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedLensInformation extends ValueBase {
        private List<Pair<Long, Long>> valueList;

        /**
         * Java inserts super() here anyway, so enable starts true and locked false, as in the
         * other value types.
         */
        public AdvancedLensInformation() {
            this.valueList = new ArrayList<>();
        }

        public AdvancedLensInformation(AdvancedLensInformation other) {
            this.valueList = new ArrayList<>();
            // The Pair elements are shared between source and copy. android.util.Pair has final
            // fields, so neither side can alter them.
            this.valueList.addAll(other.getValueList());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedLensInformation(valueList=" + getValueList() + ")";
        }
    }

    /**
     * Seventeen constants; AdvancedFocusArea holds one as its value and any number of them in its
     * list.
     */
    public enum FocusAreaValue {
        Unknown,
        Wide,
        Zone,
        Center,
        FlexibleSpotS,
        FlexibleSpotM,
        FlexibleSpotL,
        ExpandFlexibleSpot,
        FlexibleSpot,
        LockOnAFWide,
        LockOnAFZone,
        LockOnAFCenter,
        LockOnAFFlexibleSpotS,
        LockOnAFFlexibleSpotM,
        LockOnAFFlexibleSpotL,
        LockOnExpandFlexibleSpot,
        LockOnAFFlexibleSpot,
        ;
    }

    /**
     * A ValueBase leaf whose list holds constants of the same enum as its value.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedFocusArea extends ValueBase {
        private FocusAreaValue value;
        private List<FocusAreaValue> valueList;

        /**
         * Has no explicit super() call, but the one Java inserts still gives enable true and
         * locked false.
         */
        public AdvancedFocusArea() {
            // A new focus area starts at Unknown with an empty list of choices.
            this.value = FocusAreaValue.Unknown;
            this.valueList = new ArrayList<>();
        }

        public AdvancedFocusArea(AdvancedFocusArea other) {
            this.value = other.getValue();
            this.valueList = new ArrayList<>(other.getValueList());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedFocusArea(value=" + getValue() + ", valueList="
                    + getValueList() + ")";
        }
    }

    /**
     * Setting held by AdvancedFaceEyeAf, which starts at Off with an empty list of choices.
     */
    public enum FaceEyeAfValue {
        Off,
        OnlyAF,
        PriorityAF,
        ;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedFaceEyeAf extends ValueBase {
        private FaceEyeAfValue value;
        private List<FaceEyeAfValue> valueList;

        public AdvancedFaceEyeAf() {
            this.value = FaceEyeAfValue.Off;
            this.valueList = new ArrayList<>();
        }

        public AdvancedFaceEyeAf(AdvancedFaceEyeAf other) {
            this.value = other.getValue();
            this.valueList = new ArrayList<>(other.getValueList());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedFaceEyeAF(value=" + getValue() + ", valueList="
                    + getValueList() + ")";
        }
    }

    /**
     * Function held by AdvancedTouchFunction, which starts at TrackingAF with an empty list of
     * choices.
     */
    public enum TouchFunctionValue {
        TrackingAF,
        SpotAF,
        AfAreaSelect,
        ;
    }

    /**
     * A ValueBase leaf whose value and list both use TouchFunctionValue; the copy builds a new
     * list from the source's.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedTouchFunction extends ValueBase {
        private TouchFunctionValue value;
        private List<TouchFunctionValue> valueList;

        public AdvancedTouchFunction() {
            value = TouchFunctionValue.TrackingAF;
            valueList = new ArrayList<>();
        }

        public AdvancedTouchFunction(AdvancedTouchFunction other) {
            value = other.getValue();
            valueList = new ArrayList<>(other.getValueList());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedTouchFunction(value=" + getValue() + ", valueList="
                    + getValueList() + ")";
        }
    }

    /**
     * A ValueBase leaf for the focus value: a long kept beside a Long range pair, plus
     * valueEnable.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedFocusValue extends ValueBase {
        private long value;
        private Pair<Long, Long> valueMinMax;
        /**
         * Separate from the inherited enable flag. Both start true, and both are copied.
         */
        private boolean valueEnable;

        /**
         * Relies on the implicit super(), which sets enable true and locked false, so with
         * valueEnable also true a fresh value has both enable flags set.
         */
        public AdvancedFocusValue() {
            this.value = 0;
            this.valueMinMax = Pair.create(-1L, 1L);
            this.valueEnable = true;
        }

        public AdvancedFocusValue(AdvancedFocusValue other) {
            this.value = other.getValue();
            this.valueMinMax = new Pair<>(other.getValueMinMax().first, other.getValueMinMax().second);
            this.valueEnable = other.isValueEnable();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedFocusValue(value=" + getValue() + ", valueMinMax="
                    + getValueMinMax() + ", valueEnable=" + isValueEnable() + ")";
        }
    }

    ////////////////////
    // Advanced Focus //
    ////////////////////
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedFocus extends ItemBase {
        /**
         * feetLensInfos and meterLensInfos are two separate AdvancedLensInformation objects, so a
         * list stored in one does not appear in the other.
         */
        private AdvancedFocusValue focusValue;
        private AdvancedTouchFunction touchFunction;
        private AdvancedFaceEyeAf faceEyeAf;
        private AdvancedFocusArea focusArea;
        private AdvancedLensInformation feetLensInfos;
        private AdvancedLensInformation meterLensInfos;
        private AdvancedTransitionSpeed afTransitionSpeed;
        private AdvancedAfSubjShiftSens afSubjShiftSens;
        private AdvancedAfAssist afAssist;
        /**
         * The three booleans that follow take part in no lock check here; each starts false and is
         * copied as it is.
         */
        private boolean remoteTouchOperationEnabled;
        private boolean cancelTrackingLocked;
        private boolean lensInfoEnabled;

        /**
         * The implicit super() runs ItemBase and sets isControl true; every part then gets its own
         * defaults, all unlocked.
         */
        public AdvancedFocus() {
            this.focusValue = new AdvancedFocusValue();
            this.touchFunction = new AdvancedTouchFunction();
            this.faceEyeAf = new AdvancedFaceEyeAf();
            this.focusArea = new AdvancedFocusArea();
            this.feetLensInfos = new AdvancedLensInformation();
            this.meterLensInfos = new AdvancedLensInformation();
            this.afTransitionSpeed = new AdvancedTransitionSpeed();
            this.afSubjShiftSens = new AdvancedAfSubjShiftSens();
            this.afAssist = new AdvancedAfAssist();
            this.remoteTouchOperationEnabled = false;
            this.cancelTrackingLocked = false;
            this.lensInfoEnabled = false;
        }

        /**
         * The nine parts are rebuilt through their copy constructors; other and every part in it
         * must be non-null.
         */
        public AdvancedFocus(AdvancedFocus other) {
            this.focusValue = new AdvancedFocusValue(other.getFocusValue());
            this.touchFunction = new AdvancedTouchFunction(other.getTouchFunction());
            this.faceEyeAf = new AdvancedFaceEyeAf(other.getFaceEyeAf());
            this.focusArea = new AdvancedFocusArea(other.getFocusArea());
            this.feetLensInfos = new AdvancedLensInformation(other.getFeetLensInfos());
            this.meterLensInfos = new AdvancedLensInformation(other.getMeterLensInfos());
            this.afTransitionSpeed = new AdvancedTransitionSpeed(other.getAfTransitionSpeed());
            this.afSubjShiftSens = new AdvancedAfSubjShiftSens(other.getAfSubjShiftSens());
            this.afAssist = new AdvancedAfAssist(other.getAfAssist());
            this.remoteTouchOperationEnabled = other.isRemoteTouchOperationEnabled();
            this.cancelTrackingLocked = other.isCancelTrackingLocked();
            this.lensInfoEnabled = other.isLensInfoEnabled();
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedFocus(focusValue=" + getFocusValue() + ", touchFunction="
                    + getTouchFunction() + ", faceEyeAF=" + getFaceEyeAf() + ", focusArea=" + getFocusArea()
                    + ", feetLensInfos=" + getFeetLensInfos() + ", meterLensInfos=" + getMeterLensInfos()
                    + ", afTransitionSpeed=" + getAfTransitionSpeed() + ", afSubjShiftSens=" + getAfSubjShiftSens()
                    + ", afAssist=" + getAfAssist() + ", isRemoteTouchOperationEnabled="
                    + isRemoteTouchOperationEnabled() + ", isCancelTrackingLocked=" + isCancelTrackingLocked()
                    + ", isLensInfoEnabled=" + isLensInfoEnabled() + ")";
        }
    }

    /**
     * A ValueBase leaf with a long value and a range pair that starts at -1 to 1.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedIrisValue extends ValueBase {
        private long value;
        private Pair<Long, Long> valueMinMax;

        public AdvancedIrisValue() {
            super();
            this.value = 0;
            this.valueMinMax = Pair.create(-1L, 1L);
        }

        public AdvancedIrisValue(AdvancedIrisValue other) {
            this.value = other.getValue();
            this.valueMinMax = new Pair<>(other.getValueMinMax().first, other.getValueMinMax().second);
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedIrisValue(value=" + getValue() + ", valueMinMax="
                    + getValueMinMax() + ")";
        }
    }

    /**
     * Section holding one iris value; relativeLocked is a separate boolean with no link to
     * irisValue's lock.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedIris extends ItemBase {
        private AdvancedIrisValue irisValue;
        private boolean relativeLocked;

        public AdvancedIris() {
            super();
            this.irisValue = new AdvancedIrisValue();
            this.relativeLocked = false;
        }

        public AdvancedIris(AdvancedIris other) {
            this.irisValue = new AdvancedIrisValue(other.getIrisValue());
            this.relativeLocked = other.isRelativeLocked();
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedIris(irisValue=" + getIrisValue() + ", isRelativeLocked="
                    + isRelativeLocked() + ")";
        }
    }



    /**
     * Setting held by AdvancedNdSwitching, which starts at Preset.
     */
    public enum NdSwitchingSetting {
        Preset,
        Variable,
        ;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedNdSwitching extends ValueBase {
        private NdSwitchingSetting switchingSetting;

        public AdvancedNdSwitching() {
            super();
            switchingSetting = NdSwitchingSetting.Preset;
        }

        public AdvancedNdSwitching(AdvancedNdSwitching other) {
            switchingSetting = other.getSwitchingSetting();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedNDSwitchngSetting(switchngSetting=" + getSwitchingSetting()
                    + ")";
        }
    }

    /**
     * Setting held by AdvancedNdMode, which starts at Automatic.
     */
    public enum NdModeSetting {
        Automatic,
        Manual,
        ;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedNdMode extends ValueBase {
        private NdModeSetting modeSetting;

        public AdvancedNdMode() {
            super();
            modeSetting = NdModeSetting.Automatic;
        }

        public AdvancedNdMode(AdvancedNdMode other) {
            modeSetting = other.getModeSetting();
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedNDModeSetting(modeSetting=" + getModeSetting() + ")";
        }
    }

    /**
     * Section with two leaves; unlike Nd, it has no check that combines their locks.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AdvancedNd extends ItemBase {
        private AdvancedNdMode ndMode;
        private AdvancedNdSwitching ndSwitching;

        public AdvancedNd() {
            super();
            ndMode = new AdvancedNdMode();
            ndSwitching = new AdvancedNdSwitching();
        }

        public AdvancedNd(AdvancedNd other) {
            ndMode = new AdvancedNdMode(other.getNdMode());
            ndSwitching = new AdvancedNdSwitching(other.getNdSwitching());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2AdvancedND(ndModeSetting=" + getNdMode() + ", ndSwitchngSetting="
                    + getNdSwitching() + ")";
        }
    }

    /**
     * A ValueBase leaf whose value and choices are Strings; it starts with an empty String and an
     * empty list.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class MlutPresetLutValue extends ValueBase {
        private String value;
        private List<String> valueList;

        /**
         * Calls no super() explicitly; the implicit call gives enable true and locked false.
         */
        public MlutPresetLutValue() {
            value = "";
            valueList = new ArrayList<>();
        }

        public MlutPresetLutValue(MlutPresetLutValue other) {
            value = other.getValue();
            valueList = new ArrayList<>(other.getValueList());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2MLUTPresetLUTValue(value=" + getValue() + ", valueList="
                    + getValueList() + ")";
        }
    }

    /**
     * A ValueBase leaf in which the category is an enum while valueList holds Strings.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class MlutCategory extends ValueBase {
        private MlutCategoryValue category;
        private List<String> valueList;

        public MlutCategory() {
            category = MlutCategoryValue.LUT;
            valueList = new ArrayList<>();
        }

        public MlutCategory(MlutCategory other) {
            category = other.getCategory();
            valueList = new ArrayList<>(other.getValueList());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2MLUTCategory(category=" + getCategory() + ", valueList="
                    + getValueList() + ")";
        }
    }

    /**
     * A ValueBase leaf with a long value, a Long list and a String map, each rebuilt as a new
     * container when copied.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class MlutUser3DLutValue extends  ValueBase {
        private long value;
        private List<Long> valueList;
        private Map<String, String> displayValueMap;

        public MlutUser3DLutValue() {
            value = 0;
            valueList = new ArrayList<>();
            displayValueMap = new HashMap<>();
        }

        public MlutUser3DLutValue(MlutUser3DLutValue other) {
            value = other.getValue();
            valueList = new ArrayList<>();
            valueList.addAll(other.getValueList());
            displayValueMap = new HashMap<>();
            displayValueMap.putAll(other.getDisplayValueMap());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2MLUTUser3DLUTValue(value=" + getValue() + ", valueList="
                    + getValueList() + ", displayValueMap=" + getDisplayValueMap() + ")";
        }
    }

    /**
     * A ValueBase leaf that adds currentEdited and control, both starting false; Lombok names
     * control's accessors isControl and setControl, the same names ItemBase's accessors get,
     * though the two classes are unrelated.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class SceneFileValue extends ValueBase {
        private long value;
        private String displayValue;
        private List<Long> valueList;
        private Map<String, String> displayValueMap;
        private boolean currentEdited;
        private boolean control;

        public SceneFileValue() {
            value = 0;
            displayValue = "";
            valueList = new ArrayList<>();
            displayValueMap = new HashMap<>();
            currentEdited = false;
            control = false;
        }

        public SceneFileValue(SceneFileValue other) {
            value = other.getValue();
            displayValue = other.getDisplayValue();
            valueList = new ArrayList<>();
            valueList.addAll(other.getValueList());
            displayValueMap = new HashMap<>();
            displayValueMap.putAll(other.getDisplayValueMap());
            currentEdited = other.isCurrentEdited();
            // Reads the private field directly, which Java allows between nested classes of one
            // outer class. This control flag belongs to the scene file value and is separate from
            // ItemBase's isControl.
            control = other.control;
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2SceneFileValue(value=" + getValue() + ", displayValue="
                    + getDisplayValue() + ", valueList=" + getValueList() + ", displayValueMap="
                    + getDisplayValueMap() + ", isCurrentEdited=" + isCurrentEdited() + ", isControl=" + isControl()
                    + ")";
        }
    }

    /**
     * A ValueBase leaf with an enum category, a String list and its own control flag, which starts
     * false.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class BaseLookCategory extends ValueBase {
        private BaseLookCategoryValue category;
        private List<String> valueList;
        private boolean control;

        public BaseLookCategory() {
            category = BaseLookCategoryValue.PRESET;
            valueList = new ArrayList<>();
            control = false;
        }

        public BaseLookCategory(BaseLookCategory other) {
            category = other.getCategory();
            valueList = new ArrayList<>(other.getValueList());
            // This class's own flag, separate from ItemBase's isControl. The private field is read
            // directly, as nested classes allow.
            control = other.control;
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2BaseLookCategory(category=" + getCategory() + ", valueList="
                    + getValueList() + ", isControl=" + isControl() + ")";
        }
    }

    /**
     * A ValueBase leaf with a long value, its display text, a Long list and two String maps, each
     * rebuilt when copied.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class BaseLookPresetValue extends ValueBase {
        private long value;
        private String displayValue;
        private List<Long> valueList;
        private Map<String, String> displayValueMap;
        private Map<String, String> outputDisplayValueMap;

        public BaseLookPresetValue() {
            value = 0L;
            displayValue = "";
            valueList = new ArrayList<>();
            displayValueMap = new HashMap<>();
            outputDisplayValueMap = new HashMap<>();
        }

        public BaseLookPresetValue(BaseLookPresetValue other) {
            value = other.getValue();
            displayValue = other.getDisplayValue();
            valueList = new ArrayList<>();
            valueList.addAll(other.getValueList());
            displayValueMap = new HashMap<>();
            displayValueMap.putAll(other.getDisplayValueMap());
            outputDisplayValueMap = new HashMap<>();
            outputDisplayValueMap.putAll(other.getOutputDisplayValueMap());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2BaseLookPresetValue(value=" + getValue() + ", displayValue="
                    + getDisplayValue() + ", valueList=" + getValueList() + ", displayValueMap="
                    + getDisplayValueMap() + ", outputDisplayValueMap=" + getOutputDisplayValueMap() + ")";
        }
    }

    /**
     * Adds input, output and offset maps to the preset fields; offsetDisplayValueMap is declared
     * as a raw Map, so its entries are not typed as String the way the other maps' entries are.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class BaseLookUserValue extends ValueBase {
        private long value;
        private String displayValue;
        private List<Long> valueList;
        private Map<String, String> displayValueMap;
        private Map<String, String> inputDisplayValueMap;
        private Map<String, String> outputDisplayValueMap;
        private Map offsetDisplayValueMap;

        public BaseLookUserValue() {
            value = 0L;
            displayValue = "";
            valueList = new ArrayList<>();
            displayValueMap = new HashMap<>();
            inputDisplayValueMap = new HashMap<>();
            outputDisplayValueMap = new HashMap<>();
            offsetDisplayValueMap = new HashMap<>();
        }

        public BaseLookUserValue(BaseLookUserValue other) {
            value = other.getValue();
            displayValue = other.getDisplayValue();
            valueList = new ArrayList<>();
            valueList.addAll(other.getValueList());
            displayValueMap = new HashMap<>();
            displayValueMap.putAll(other.getDisplayValueMap());
            inputDisplayValueMap = new HashMap<>();
            inputDisplayValueMap.putAll(other.getInputDisplayValueMap());
            outputDisplayValueMap = new HashMap<>();
            outputDisplayValueMap.putAll(other.getOutputDisplayValueMap());
            offsetDisplayValueMap = new HashMap<>();
            offsetDisplayValueMap.putAll(other.getOffsetDisplayValueMap());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2BaseLookUserValue(value=" + getValue() + ", displayValue="
                    + getDisplayValue() + ", valueList=" + getValueList() + ", displayValueMap="
                    + getDisplayValueMap() + ", inputDisplayValueMap=" + getInputDisplayValueMap()
                    + ", outputDisplayValueMap=" + getOutputDisplayValueMap() + ", offsetDisplayValueMap="
                    + getOffsetDisplayValueMap() + ")";
        }
    }

    /**
     * Stored directly on Gamma as shootingMode, with no lock or enable flag.
     */
    public enum GammaShootingMode {
        OFF,
        SDR,
        HDR,
        CINE_EI,
        CINE_EI_QUICK,
        CUSTOM,
        FLEXIBLE_ISO,
        ;
    }

    /**
     * Type held by GammaType, which starts at STD.
     */
    public enum GammaTypeValue {
        STD,
        HyperGamma,
        SLog3,
        Original,
        ;
    }

    /**
     * A ValueBase leaf: the type enum, the gammaOn flag, a String value and a String list of
     * types.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class GammaType extends ValueBase {
        private GammaTypeValue type;
        /**
         * Separate from the inherited enable flag. It starts false, whereas enable starts true.
         */
        private boolean gammaOn;
        private String value;
        private List<String> typeList;

        public GammaType() {
            super();
            this.type = GammaTypeValue.STD;
            this.gammaOn = false;
            this.value = "";
            this.typeList = new ArrayList<>();
        }

        public GammaType(GammaType other) {
            this.type = other.getType();
            this.gammaOn = other.isGammaOn();
            this.value = other.getValue();
            this.typeList = new ArrayList<>(other.getTypeList());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2GammaType(type=" + getType() + ", isGammaOn=" + isGammaOn()
                    + ", value=" + getValue() + ", typeList=" + getTypeList() + ")";
        }
    }

    /**
     * A ValueBase leaf used for seven parts of Gamma; value is a String kept with its choices and
     * display texts.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class GammaValue extends ValueBase {
        private String value;
        private Map<String, String> displayValueMap;
        private List<String> valueList;

        public GammaValue() {
            this.value = "";
            this.displayValueMap = new HashMap<>();
            this.valueList = new ArrayList<>();
        }

        public GammaValue(GammaValue other) {
            this.value = other.getValue();
            this.displayValueMap = new HashMap<>(other.getDisplayValueMap());
            this.valueList = new ArrayList<>(other.getValueList());
            setEnable(other.isEnable());
            setLocked(other.isLocked());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2GammaValue(value=" + getValue() + ", displayValueMap="
                    + getDisplayValueMap() + ", valueList=" + getValueList() + ")";
        }
    }

    /**
     * Section for gamma and looks: a GammaType, seven GammaValue parts, the shooting mode, three
     * MLUT parts, a scene file and three base look parts; no method here combines their locks.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Gamma extends ItemBase {
        private GammaType type;
        private GammaValue std;
        private GammaValue hg;
        private GammaValue slog3;
        private GammaValue original;
        private GammaValue colorGamut;
        private GammaValue qfhdRecOut;
        private GammaValue targetDisplay;
        private GammaShootingMode shootingMode;
        private MlutCategory mlutCategory;
        private MlutPresetLutValue presetLut;
        private MlutUser3DLutValue user3DLut;
        private SceneFileValue sceneFile;
        private BaseLookCategory baseLookCategory;
        private BaseLookPresetValue presetBaseLook;
        private BaseLookUserValue userBaseLook;

        /**
         * The implicit super() runs ItemBase, so isControl starts true before the parts are built.
         */
        public Gamma() {
            this.type = new GammaType();
            this.std = new GammaValue();
            this.hg = new GammaValue();
            this.slog3 = new GammaValue();
            // slog3, original, colorGamut, qfhdRecOut and targetDisplay start locked, while std
            // and hg start unlocked like any new ValueBase. The copy constructor takes every lock
            // from the source instead of repeating these defaults.
            this.slog3.setLocked(true);
            this.original = new GammaValue();
            this.original.setLocked(true);
            this.colorGamut = new GammaValue();
            this.colorGamut.setLocked(true);
            this.qfhdRecOut = new GammaValue();
            this.qfhdRecOut.setLocked(true);
            this.targetDisplay = new GammaValue();
            this.targetDisplay.setLocked(true);
            // A fresh status starts in SDR, not OFF.
            this.shootingMode = GammaShootingMode.SDR;
            this.mlutCategory = new MlutCategory();
            this.presetLut = new MlutPresetLutValue();
            this.user3DLut = new MlutUser3DLutValue();
            this.sceneFile = new SceneFileValue();
            this.baseLookCategory = new BaseLookCategory();
            this.presetBaseLook = new BaseLookPresetValue();
            this.userBaseLook = new BaseLookUserValue();
        }

        /**
         * Each of the fifteen parts is rebuilt through its own copy constructor, and shootingMode
         * is copied by reference; every part of other must be non-null.
         */
        public Gamma(Gamma other) {
            this.type = new GammaType(other.getType());
            this.std = new GammaValue(other.getStd());
            this.hg = new GammaValue(other.getHg());
            this.slog3 = new GammaValue(other.getSlog3());
            this.original = new GammaValue(other.getOriginal());
            this.colorGamut = new GammaValue(other.getColorGamut());
            this.qfhdRecOut = new GammaValue(other.getQfhdRecOut());
            this.targetDisplay = new GammaValue(other.getTargetDisplay());
            this.shootingMode = other.getShootingMode();
            this.mlutCategory = new MlutCategory(other.getMlutCategory());
            this.presetLut = new MlutPresetLutValue(other.getPresetLut());
            this.user3DLut = new MlutUser3DLutValue(other.getUser3DLut());
            this.sceneFile = new SceneFileValue(other.getSceneFile());
            this.baseLookCategory = new BaseLookCategory(other.getBaseLookCategory());
            this.presetBaseLook = new BaseLookPresetValue(other.getPresetBaseLook());
            this.userBaseLook = new BaseLookUserValue(other.getUserBaseLook());
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2Gamma(type=" + getType() + ", std=" + getStd() + ", hg=" + getHg()
                    + ", slog3=" + getSlog3() + ", original=" + getOriginal() + ", colorGamut=" + getColorGamut()
                    + ", qfhdRecOut=" + getQfhdRecOut() + ", targetDisplay=" + getTargetDisplay()
                    + ", shootingMode=" + getShootingMode() + ", mlutCategory=" + getMlutCategory()
                    + ", presetLut=" + getPresetLut() + ", user3DLut=" + getUser3DLut() + ", sceneFile="
                    + getSceneFile() + ", baseLookCategory=" + getBaseLookCategory() + ", presetBaseLook="
                    + getPresetBaseLook() + ", userBaseLook=" + getUserBaseLook() + ")";
        }
    }

    /**
     * Root of every leaf setting, holding the locked flag, which is false on creation. Every
     * subclass replaces toString and prints only its own fields, so locked and enable never appear
     * in logged text.
     */
    @Data
    public static abstract class Base {
        /**
         * Written by setLocked and read by Base's isLocked; GainIsoValue and GainDbValue override
         * isLocked and read a nested value instead.
         */
        private boolean locked;

        /**
         * Every leaf constructor reaches this, directly or through ValueBase, so each leaf starts
         * unlocked unless its own constructor or its owner sets it otherwise, as Gamma does.
         */
        protected Base() {
            this.locked = false;
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2Base(locked=" + isLocked() + ")";
        }
    }

    /**
     * Adds the enable flag, true on creation. Subclasses use callSuper = true, so enable and
     * locked both take part in their equals and hashCode.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static abstract class ValueBase extends Base {
        /**
         * Read by isEnable and written by setEnable, both generated by Lombok.
         */
        private boolean enable;

        /**
         * Runs Base first, so a new ValueBase has enable true and locked false before the subclass
         * constructor continues.
         */
        protected ValueBase() {
            super();
            this.enable = true;
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ValueBase(enable=" + isEnable() + ")";
        }
    }

    /**
     * Root of the section classes such as Iris and Gain. It does not extend Base, so a section has
     * no locked flag of its own. Lock checks such as isAllSubValuesLocked look at the section's
     * parts instead.
     */
    @Data
    public static abstract class ItemBase {
        /**
         * Lombok drops the is prefix of a boolean field for its accessors, so these are
         * isControl() and setControl(). Every section uses callSuper = true, so this flag also
         * takes part in each section's equals and hashCode.
         */
        private boolean isControl;

        /**
         * Sets isControl to true for every section. Each section's copy constructor reaches this
         * through its implicit super() call and never reads the source's flag. So a copy always
         * starts with isControl true, whatever the source held.
         */
        protected ItemBase() {
            // ItemBase extends nothing, so this super() is Object's constructor.
            super();
            this.isControl = true;
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2ItemBase(isControl=" + isControl() + ")";
        }
    }

    /**
     * Every section starts at its own defaults, so a fresh status holds no null section until a
     * setter stores one.
     */
    public CameraControlStatus() {
        // Eleven sections are built, each running ItemBase first, so every section starts with
        // isControl true.
        this.iris = new Iris();
        this.nd = new Nd();
        this.shutter = new Shutter();
        this.focus = new Focus();
        this.zoom = new Zoom();
        this.whiteBalance = new WhiteBalance();
        this.gain = new Gain();
        this.gamma = new Gamma();
        this.advFocus = new AdvancedFocus();
        this.advIris = new AdvancedIris();
        this.advNd = new AdvancedNd();
    }

    /**
     * Declared after the constructors. The order has no effect, since these fields have no
     * initializers and the constructors set every one of them.
     */
    private Nd nd;
    private Iris iris;
    private Shutter shutter;
    private Focus focus;
    private Zoom zoom;
    private WhiteBalance whiteBalance;
    private Gain gain;
    private Gamma gamma;
    private AdvancedFocus advFocus;
    private AdvancedIris advIris;
    private AdvancedNd advNd;

    /**
     * Builds a deep copy in which each section, list and map is rebuilt, so changing the copy
     * leaves other as it was. other and every section and nested value in it must be non-null,
     * or a getter call here throws NullPointerException. The copied sections all come back with
     * isControl true.
     */
    public CameraControlStatus(CameraControlStatus other) {
        this.iris = new Iris(other.getIris());
        this.nd = new Nd(other.getNd());
        this.shutter = new Shutter(other.getShutter());
        this.focus = new Focus(other.getFocus());
        this.zoom = new Zoom(other.getZoom());
        this.whiteBalance = new WhiteBalance(other.getWhiteBalance());
        this.gain = new Gain(other.getGain());
        this.gamma = new Gamma(other.getGamma());
        this.advFocus = new AdvancedFocus(other.getAdvFocus());
        this.advIris = new AdvancedIris(other.getAdvIris());
        this.advNd = new AdvancedNd(other.getAdvNd());
    }

    /**
     * Prints each section through its own toString, which leaves out locked, enable and isControl.
     */
    @Override
    public String toString() {
        return "CameraStatus2(nd=" + getNd() + ", iris=" + getIris() + ", shutter=" + getShutter() + ", focus="
                + getFocus() + ", zoom=" + getZoom() + ", wb=" + getWhiteBalance() + ", gain=" + getGain()
                + ", gamma=" + getGamma() + ", advFocus=" + getAdvFocus() + ", advIris=" + getAdvIris()
                + ", advND=" + getAdvNd() + ")";
    }

}
