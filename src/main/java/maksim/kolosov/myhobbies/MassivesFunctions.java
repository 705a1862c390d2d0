package maksim.kolosov.myhobbies;

/**
 * Static helpers for arrays. Most return a new array, but some return an input array itself, noted
 * where it happens.
 */
public class MassivesFunctions {

    /**
     * Joins two arrays. When one side is empty, the other array itself is returned rather than a
     * copy.
     */
    public static String[] UniteMassives(String[] massiv1, String[] massiv2) {

        String[] united_massiv = MassivesFunctions.ClearMassiv();

        int l1 = massiv1.length;
        int l2 = massiv2.length;

        if (l1 > 0 && l2 == 0) {
            united_massiv = massiv1;
        }

        if (l1 == 0 && l2 > 0) {
            united_massiv = massiv2;
        }

        if (l1 > 0 && l2 > 0) {

            String[] united_massiv3 = new String[l1 + l2];

            for (int i = 0; i < l1; i++) {
                united_massiv3[i] = massiv1[i];
            }

            for (int i = 0; i < l2; i++) {
                // The index works out to l1 + i. For example, with l1 = 3 the first item of
                // massiv2 goes to slot 3.
                united_massiv3[((l1 - 1) + (i + 1))] = massiv2[i];
            }

            united_massiv = united_massiv3;
        }

        return united_massiv;
    }

    public static String[] ClearMassiv() {
        return new String[0];
    }

    /**
     * The argument is ignored; a new empty array is always returned.
     */
    public static String[] ClearMassiv(String[] massiv) {
        return new String[0];
    }

    public static boolean[] ClearMassivBoolean() {
        return new boolean[0];
    }

    public static float[] ClearMassivFloat() {
        return new float[0];
    }

    public static int[] ClearMassivInt() {
        return new int[0];
    }

    // Using this function extends given massiv to cell newItem.
    public static String[] AddItemToEndOfMassiv(String[] massiv, String newItem) {

        int size = massiv.length;

        String[] newMassiv = new String[size + 1];

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                newMassiv[i] = massiv[i];
            }
        }

        newMassiv[size] = newItem;

        return newMassiv;
    }

    // Using this function extends given massiv to cell newItem.
    public static int[] AddItemToEndOfIntMassiv(int[] massiv, int newItem) {

        int size = massiv.length;

        int[] newMassiv = new int[size + 1];

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                newMassiv[i] = massiv[i];
            }
        }

        newMassiv[size] = newItem;

        return newMassiv;
    }

    // Using this function appends all items of massiv2 to the end of massiv1.
    public static String[] AddItemsToEndOfMassiv(String[] massiv1, String[] massiv2) {

        String[] newMassiv = MassivesFunctions.ClearMassiv();

        int size1 = massiv1.length;
        int size2 = massiv2.length;

        int sume = size1 + size2;

        if (sume > 0) {

            newMassiv = new String[sume];

            if (size1 > 0) {
                for (int i = 0; i < size1; i++) {
                    newMassiv[i] = massiv1[i];
                }
            }

            if (size2 > 0) {
                for (int i = size1; i < sume; i++) {
                    newMassiv[i] = massiv2[i - size1];
                }
            }
        }

        return newMassiv;
    }

    // Using this function inserts given newMassiv to given massiv after the cell with position "position" (-1 inserts at the beginning).
    public static String[] AddItemsToStringMassiv(String[] massiv, String[] newMassiv, int position) {

        String[] UnitedMassiv = MassivesFunctions.ClearMassiv();

        int size1 = massiv.length;
        int size2 = newMassiv.length;

        if (size1 > 0 && size2 == 0) {
            UnitedMassiv = massiv;
        }

        if (size1 == 0 && size2 > 0) {
            UnitedMassiv = newMassiv;
        }

        if (size1 > 0 && size2 > 0) {

            String[] UnitedMassiv3;

            if (position < -1) {
                position = -1;
            }

            if (position > size1 - 1) {
                position = size1 - 1;
            }

            if (position == -1) {
                UnitedMassiv3 = AddItemsToEndOfMassiv(newMassiv, massiv);
                UnitedMassiv = UnitedMassiv3;
            } else if (position == (size1 - 1)) {
                UnitedMassiv3 = AddItemsToEndOfMassiv(massiv, newMassiv);
                UnitedMassiv = UnitedMassiv3;
            } else {
                String[] UnitedMassiv1 = new String[position + 1];

                for (int i = 0; i < position + 1; i++) {
                    UnitedMassiv1[i] = massiv[i];
                }

                String[] UnitedMassiv2 = new String[size1 - position - 1];

                for (int i = 0; i < size1 - position - 1; i++) {
                    UnitedMassiv2[i] = massiv[position + i + 1];
                }

                String[] UnitedMassiv12 = AddItemsToEndOfMassiv(UnitedMassiv1, newMassiv);

                UnitedMassiv3 = AddItemsToEndOfMassiv(UnitedMassiv12, UnitedMassiv2);

                UnitedMassiv = UnitedMassiv3;
            }
        }

        return UnitedMassiv;
    }

    // Using this function verifies the fact, that String item is in String [] massiv.
    public static Boolean ItemExistsInMassiv(String item, String[] massiv) {

        int n = massiv.length;

        Boolean ItemExists = false;

        if (n > 0) {
            for (int i = 0; i < n; i++) {
                if (item.equals(massiv[i])) {
                    ItemExists = true;
                    break;
                }
            }
        }
        return ItemExists;
    }

    // Using this function returns position of String item in String [] massiv.
    public static int ItemPositionInMassiv(String item, String[] massiv) {

        // Returns 0 both when the item is first and when it is absent, so check ItemExistsInMassiv
        // first if the difference matters.
        int n = massiv.length;

        int position = 0;

        if (n > 0) {
            for (int i = 0; i < n; i++) {
                if (item.equals(massiv[i])) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    // Using this function deletes from given String[] massiv item at a given position i.
    public static String[] DeleteItemFromMassiv(int i, String[] oldMassiv) {

        int l = oldMassiv.length;

        String[] newMassiv = MassivesFunctions.ClearMassiv();

        Boolean ProceedWithTheCopying = false;

        // A larger i would make the first loop write past the end of the shorter array.
        if (l > 1) {
            newMassiv = new String[l - 1];
            ProceedWithTheCopying = true;
        }

        if (ProceedWithTheCopying == true) {

            if (i > 0) {
                for (int j = 0; j < i; j++) {
                    newMassiv[j] = oldMassiv[j];
                }
            }

            if (i < (l - 1)) {
                for (int j = i; j < (l - 1); j++) {
                    newMassiv[j] = oldMassiv[j + 1];
                }
            }
        }

        return newMassiv;
    }

    // Using this function deletes from given int[] massiv item at a given position i.
    public static int[] DeleteItemFromMassivInt(int i, int[] oldMassiv) {
        int l = oldMassiv.length;

        int[] newMassiv = new int[0];

        Boolean ProceedWithTheCopying = false;

        if (l > 1) {
            newMassiv = new int[l - 1];
            ProceedWithTheCopying = true;
        }

        if (ProceedWithTheCopying == true) {

            if (i > 0) {
                for (int j = 0; j < i; j++) {
                    newMassiv[j] = oldMassiv[j];
                }
            }

            if (i < (l - 1)) {
                for (int j = i; j < (l - 1); j++) {
                    newMassiv[j] = oldMassiv[j + 1];
                }
            }
        }

        return newMassiv;
    }

    // Using this function deletes from given float[] oldMassiv[ item at a given position i.
    public static float[] DeleteItemFromMassivFloat(int i, float[] oldMassiv) {
        int l = oldMassiv.length;

        float[] newMassiv = new float[0];

        Boolean ProceedWithTheCopying = false;

        if (l > 1) {
            newMassiv = new float[l - 1];
            ProceedWithTheCopying = true;
        }

        if (ProceedWithTheCopying == true) {

            if (i > 0) {
                for (int j = 0; j < i; j++) {
                    newMassiv[j] = oldMassiv[j];
                }
            }

            if (i < (l - 1)) {
                for (int j = i; j < (l - 1); j++) {
                    newMassiv[j] = oldMassiv[j + 1];
                }
            }
        }

        return newMassiv;
    }

    // Using this function converts String[] (massiv strings) to a string with delimeter '\n'.
    public static String ConvertStringMassivToString(String[] stringMassiv) {

        String resultOfConversion = "";

        int size = stringMassiv.length;

        if (size > 0) {

            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    resultOfConversion += stringMassiv[i];
                } else {
                    resultOfConversion += "\n" + stringMassiv[i];
                }
            }
        }

        return resultOfConversion;
    }

    // Using this function converts String[] (massiv strings) to a string with space as a delimeter.
    public static String ConvertStringMassivToOneLineString(String[] stringMassiv) {

        String resultOfConversion = "";

        int size = stringMassiv.length;

        if (size > 0) {

            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    resultOfConversion += stringMassiv[i];
                } else {
                    resultOfConversion += " " + stringMassiv[i];
                }
            }
        }

        return resultOfConversion;
    }

    // Using this function changes an order of following values in given String Massiv to an oppisite one.
    public static String[] ReverseMassiv(String[] oldMassiv) {

        String[] newMassiv = MassivesFunctions.ClearMassiv();

        int n = oldMassiv.length;

        if (n > 0) {

            newMassiv = new String[n];

            for (int i = 0; i < n; i++) {
                newMassiv[i] = oldMassiv[n - 1 - i];
            }
        }

        return newMassiv;
    }

    // Using this function gets list from a String Massiv and returnes if as String, where each value is separated from a
    // folloving one by a comma with a whitespace.
    public static String ConvertFromMassivToCommaList(String[] massiv) {

        String resultOfConvertation = "";

        int size = massiv.length;

        if (size > 0) {

            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    resultOfConvertation += massiv[i];
                } else {
                    resultOfConvertation += ", " + massiv[i];
                }
            }
        }

        return resultOfConvertation;
    }

    // Using this function gets list from a String Massiv and returnes if as String, where each value is separated from a
    // folloving one by a semicolon and a whitespace.
    public static String ConvertFromMassivToCommaDotList(String[] massiv) {

        String resultOfConvertation = "";

        int size = massiv.length;

        if (size > 0) {

            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    resultOfConvertation += massiv[i];
                } else {
                    resultOfConvertation += "; " + massiv[i];
                }
            }
        }

        return resultOfConvertation;
    }

    // Using this function counts number of true values in boolean massiv and returns it as int value.
    public static int NumberOftrueItemsInbooleanMassiv(boolean[] massiv) {

        int trueItems = 0;

        int n = massiv.length;

        if (n > 0) {

            for (int i = 0; i < n; i++) {
                if (massiv[i] == true) {
                    trueItems += 1;
                }
            }
        }

        return trueItems;
    }

    // Using this function gets maximal value in an float[] massiv.
    public static float GetMaxElemFloat(float[] massiv) {

        float maxElement = 0;

        int arraySize = massiv.length;

        if (arraySize > 0) {

            maxElement = massiv[0];

            if (arraySize > 1) {
                for (int i = 0; i < arraySize; i++) {
                    if (massiv[i] > maxElement) {
                        maxElement = massiv[i];
                    }
                }
            }
        }

        return maxElement;
    }

    // Using this function gets minimal value in an float[] massiv.
    public static float GetMinElemFloat(float[] massiv) {

        float minElement = 0;

        int arraySize = massiv.length;

        if (arraySize > 0) {

            minElement = massiv[0];

            if (arraySize > 1) {
                for (int i = 0; i < arraySize; i++) {
                    if (massiv[i] < minElement) {
                        minElement = massiv[i];
                    }
                }
            }
        }

        return minElement;
    }

    // Using this function gets maximal value in an Double[] massiv.
    public static Double GetMaxElemDouble(Double[] massiv) {

        Double maxElement = 0.0;

        int arraySize = massiv.length;

        if (arraySize > 0) {

            maxElement = massiv[0];

            if (arraySize > 1) {
                for (int i = 0; i < arraySize; i++) {
                    if (massiv[i] > maxElement) {
                        maxElement = massiv[i];
                    }
                }
            }
        }

        return maxElement;
    }

    // Using this function gets minimal value in an Double[] massiv.
    public static Double GetMinElemDouble(Double[] massiv) {

        Double minElement = 0.0;

        int arraySize = massiv.length;

        if (arraySize > 0) {

            minElement = massiv[0];

            if (arraySize > 1) {
                for (int i = 0; i < arraySize; i++) {
                    if (massiv[i] < minElement) {
                        minElement = massiv[i];
                    }
                }
            }
        }

        return minElement;
    }

    // Using this function evaluetes the fact, that all values in the string massiv are equal.
    public static Boolean AllElementsOfStringMassivAreEqual(String[] massiv) {

        Boolean AllElementsAreTheSame = true;

        int n = massiv.length;

        if (n > 1) {

            String previousElement = massiv[0];

            for (int i = 1; i < n; i++) {

                if (!massiv[i].equals(previousElement)) {
                    AllElementsAreTheSame = false;
                    break;
                }
            }

        }

        return AllElementsAreTheSame;
    }

    // Using this function gets the average value of double[] massiv.
    public static double AverageValueInDoubleMassiv(double[] massiv) {

        double averageValue = 0;

        int n = massiv.length;

        if (n > 0) {

            for (int i = 0; i < n; i++) {
                averageValue += massiv[i];
            }

            averageValue /= n;
        }

        return averageValue;
    }

    // Using this function gets the average absolute deviation from the average value of double[] massiv.
    public static double AverageDeviationFromAverageValueInDoubleMassiv(double[] massiv) {

        double averageValue = AverageValueInDoubleMassiv(massiv);

        double averageDeviationFromAverageValue = 0;

        int n = massiv.length;

        if (n > 0) {

            for (int i = 0; i < n; i++) {
                averageDeviationFromAverageValue += Math.abs(averageValue - massiv[i]);
            }

            averageDeviationFromAverageValue /= n;
        }

        return averageDeviationFromAverageValue;
    }
}
