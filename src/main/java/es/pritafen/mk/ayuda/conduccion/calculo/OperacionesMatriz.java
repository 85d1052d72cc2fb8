/*
 * Static helpers for dense double[][] matrices: the determinant by recursive cofactor expansion,
 * the cofactor matrix, the adjugate, the inverse, the transpose, sums, differences and products,
 * plus rotation of 3-component vectors. matrizInversa chains determinante, matrizCofactores,
 * matrizTranspuesta and multiplicarMatrizEscalar. rotarMatriz applies rotarRodrigues to each
 * column of rows 1 to 3 of its input, using a unit axis from getVectorNormalizado.
 * multiplicarMatrizEscalar overwrites and returns the array it is given, while the others build
 * new arrays.
 */
package es.pritafen.mk.ayuda.conduccion.calculo;

/**
 * Tratamiento matricial
 * 
 *
 */
public class OperacionesMatriz {

    /**
     * consntrctor privado
     */
    private OperacionesMatriz() {
        // No instanciar
    }

    /**
     * 
     * @param matriz
     *            matriz
     * @return matriz inversa
     */
    public static double[][] matrizInversa(final double[][] matriz
    ) {
        double[][] result;

        // Holds the reciprocal of the determinant, not the determinant itself; a singular matrix
        // gives 1.0/0.0, so the result holds infinite or NaN entries instead of throwing.
        final double determinante = 1.0 / OperacionesMatriz.determinante(matriz);

        final double[][] adjunta = OperacionesMatriz.matrizAdjunta(matriz);

        // Scaling in place is fine because adjunta is a fresh array; e.g. [[4,7],[2,6]] has
        // determinant 10 and adjugate [[6,-7],[-2,4]], giving [[0.6,-0.7],[-0.2,0.4]].
        result = OperacionesMatriz.multiplicarMatrizEscalar(determinante,
                adjunta);

        return result;
    }

    /**
     * 
     * @param factor
     *            factor de multiplicacion
     * @param matriz
     *            matriz
     * @return matriz multiplicada por escalar
     */
    public static double[][] multiplicarMatrizEscalar(
            final double factor, final double[][] matriz
    ) {
        // Overwrites the caller's array, so pass a copy if the original must survive; the column
        // count comes from row 0, so rows are taken as equal length.
        for (int i = 0; i < matriz.length; i++) {
            for (int j = 0; j < matriz[0].length; j++) {
                matriz[i][j] = factor * matriz[i][j];
            }
        }
        return matriz;
    }

    /**
     * 
     * @param matriz1 matriz 1
     * @param matriz2 matriz 2
     * @return matriz multiplicada por matriz
     */
    public static double[][] multiplicarMatrizMatriz(
            final double[][] matriz1, final double[][] matriz2
    ) {
        final double[][] result = new double[matriz1.length][matriz2[0].length];

        for (int i = 0; i < matriz1.length; i++) {
            for (int j = 0; j < matriz2[0].length; j++)
                result[i][j] = 0;
        }

        // The inner index k runs over the rows of matriz2, so matriz1 needs at least that many
        // columns; a 2x3 times a 3x1 gives a 2x1 result.
        for (int i = 0; i < matriz1.length; i++) {
            for (int j = 0; j < matriz2[0].length; j++) {
                for (int k = 0; k < matriz2.length; k++) {
                    result[i][j] += matriz1[i][k] * matriz2[k][j];
                }
            }
        }

        return result;
    }

    /**
     * 
     * @param matriz1 matriz 1
     * @param matriz2 matriz 2
     * @return resta de matrices
     */
    public static double[][] restarMatriz(
            final double[][] matriz1, final double[][] matriz2
    ) {
        double[][] result;
        // The result shape comes from matriz1; matriz2 must be at least as large or an index error
        // is thrown.
        result = new double[matriz1.length][matriz1[0].length];

        for (int i = 0; i < matriz1.length; i++) {
            for (int j = 0; j < matriz1[0].length; j++) {
                result[i][j] = matriz1[i][j] - matriz2[i][j];
            }
        }

        return result;
    }

    /**
     * 
     * @param matriz1 matriz 1
     * @param matriz2 matriz 2
     * @return matriz suma
     */
    public static double[][] sumarMatriz(
            final double[][] matriz1, final double[][] matriz2
    ) {
        double[][] result;

        result = new double[matriz1.length][matriz1[0].length];

        for (int i = 0; i < matriz1.length; i++) {
            for (int j = 0; j < matriz1[0].length; j++) {
                result[i][j] = matriz1[i][j] + matriz2[i][j];
            }
        }

        return result;
    }

    /**
     * 
     * @param matriz
     *            matriz
     * @return matriz adjunta
     */
    public static double[][] matrizAdjunta(
            final double[][] matriz
    ) {
        // The adjugate is the transpose of the cofactor matrix, which matrizInversa then scales by
        // 1/determinant.
        return matrizTranspuesta(matrizCofactores(matriz));
    }

    /**
     * 
     * @param matriz
     *            matriz
     * @return matriz de cofactores
     */
    public static double[][] matrizCofactores(
            final double[][] matriz
    ) {

        double[][] cofactor = new double[matriz.length][matriz.length];
        for (int i = 0; i < matriz.length; i++) {
            for (int j = 0; j < matriz.length; j++) {
                // This is the minor of entry (i,j): all rows but i and all columns but j, with
                // later rows and columns shifted back by one; for i=0, j=1 in a 3x3, entry (2,2)
                // lands at (1,1).
                double[][] menor = new double[matriz.length - 1][matriz.length
                        - 1];
                for (int a = 0; a < matriz.length; a++) {
                    if (a != i) {
                        for (int b = 0; b < matriz.length; b++) {
                            if (b != j) {
                                int columna;
                                if (b < j) {
                                    columna = b;
                                } else {
                                    columna = b - 1;
                                }
                                int fila;
                                if (a < i) {
                                    fila = a;
                                } else {
                                    fila = a - 1;
                                }
                                menor[fila][columna] = matriz[a][b];
                            }
                        }
                    }
                }
                double val = determinante(menor);
                // (-1)^(i+j+2) equals (-1)^(i+j), giving the checkerboard sign: + at (0,0), - at
                // (0,1).
                cofactor[i][j] = val * (Math.pow(-1, i + j + 2));
            }
        }

        return cofactor;
    }

    /**
     * 
     * @param matriz matriz
     * @return matriz transpuesta
     */
    public static double[][] matrizTranspuesta(double[][] matriz) {
        // Swaps dimensions, so a 2x3 input gives a 3x2 result.
        double[][] result = new double[matriz[0].length][matriz.length];

        for (int i = 0; i < matriz[0].length; i++) {
            for (int j = 0; j < matriz.length; j++) {
                result[i][j] = matriz[j][i];
            }
        }

        return result;
    }

    /**
     * 
     * @param matriz
     *            matriz
     * @return determinante de la matriz
     */
    public static double determinante(final double[][] matriz) {

        double resultado;

        final int n = matriz.length;

        // Sizes 1 and 2 end the recursion directly; larger matrices expand along column 0.
        if (n == 1) {
            resultado = matriz[0][0];
        } else if (n == 2) {
            resultado = (matriz[0][0] * matriz[1][1]) - (matriz[1][0] * matriz[0][1]);
        } else {
            resultado = 0;
            for (int i = 0; i < n; i++) {
                // aux is matriz without row i and without column 0: columns 1 to n-1 are copied,
                // and rows below i move up one.
                final double[][] aux = new double[n - 1][n - 1];

                for (int j = 0; j < n; j++) {
                    if (j != i) {
                        for (int k = 1; k < n; k++) {
                            int i1 = -1;
                            if (j < i) {
                                i1 = j;
                            } else if (j > i) {
                                i1 = j - 1;

                            }

                            aux[i1][k - 1] = matriz[j][k];
                        }
                    }
                }
                // Signs alternate down column 0, with even rows added and odd rows subtracted;
                // each level makes n recursive calls, so the cost grows factorially with size.
                if (i % 2 == 0) {
                    resultado += matriz[i][0] * determinante(aux);
                } else {
                    resultado -= matriz[i][0] * determinante(aux);
                }
            }
        }

        return resultado;
    }

    /**
     * 
     * @param matriz
     *            matriz
     * @param anguloB
     *            angulo beta
     * @param anguloA
     *            angulo alfa.
     * @return matriz con la rotacion calculada
     */
    public static double[][] rotarMatriz(final double[][] matriz, final double anguloB, final double anguloA
    ) {

        // There are three output rows, one per rotated component; row 0 of matriz is never read,
        // so matriz needs at least four rows.
        final double[][] move = new double[3][matriz[0].length];

        // The axis (sin a, -cos a, 0) lies in the XY plane and already has length 1, so
        // normalising leaves it unchanged; for anguloA = 0 it is (0,-1,0).
        final double[] n = getVectorNormalizado(new double[] { Math.sin(anguloA),
                -Math.cos(anguloA), 0 });
        double[] r;
        for (int i = 0; i < matriz[0].length; i++) {
            r = new double[] { matriz[1][i], matriz[2][i], matriz[3][i] };
            r = rotarRodrigues(r, n, -anguloB);

            {
                move[0][i] = r[0];
                move[1][i] = r[1];
                move[2][i] = r[2];
            }

        }

        return move;
    }

    /**
     * 
     * @param v
     *            vector
     * @param k
     *            eje
     * @param angulob
     *            angulo
     * @return vector rotado.
     */
    private static double[] rotarRodrigues(final double[] v, final double[] k, final double angulob
    ) {
        // Starts as a copy, so a zero axis returns v unrotated.
        double[] result = new double[] { v[0], v[1], v[2] };

        if (k[0] != 0 || k[1] != 0 || k[2] != 0) {
            // k × v is the sine term of Rodrigues' formula v·cosθ + (k×v)·sinθ + k(k·v)(1−cosθ),
            // which requires k to have unit length.
            final double[] crossProduct = new double[] { (k[1] * v[2]) - (k[2] * v[1]),
                    (k[2] * v[0]) - (k[0] * v[2]), (k[0] * v[1]) - (k[1] * v[0]) };

            final double[] cosTerm = multiplicarMatrizEscalar(Math.cos(angulob), new double[][] { new double[] { v[0], v[1], v[2] } })[0];

            final double[] senTerm = multiplicarMatrizEscalar(Math.sin(angulob), new double[][] { crossProduct })[0];

            // The dot product k·v, computed as a 1x3 by 3x1 product and read from its single cell.
            final double dotProduct = multiplicarMatrizMatriz(new double[][] { new double[] { k[0],
                k[1], k[2] } },
                new double[][] { new double[] { v[0] }, new double[] { v[1] }, new double[] { v[2] } })[0][0];

            final double[] dotTerm = multiplicarMatrizEscalar(dotProduct * (1 - Math.cos(angulob)), new double[][] { new double[] { k[0], k[1], k[2] } })[0];

            // Sums the three terms; e.g. v=(1,0,0), k=(0,0,1), θ=90° gives about
            // (0,0,0)+(0,1,0)+(0,0,0) = (0,1,0).
            result = sumarMatriz(sumarMatriz(new double[][] { cosTerm }, new double[][] { senTerm }), new double[][] { dotTerm })[0];
        }

        return result;
    }

    /**
     * 
     * @param v
     *            vector
     * @return vector nurmalizado
     */
    private static double[] getVectorNormalizado(final double[] v) {
        double div;
        // Entries default to 0, so a zero vector comes back as all zeros instead of dividing by
        // zero; only the first three components are used.
        final double[] US = new double[v.length];

        if (v[0] != 0 || v[1] != 0 || v[2] != 0) {
            // normalizar vector
            div = Math.sqrt(Math.pow(v[0], 2) + Math.pow(v[1], 2) + Math.pow(v[2], 2));
            US[0] = v[0] / div;
            US[1] = v[1] / div;
            US[2] = v[2] / div;
        }

        return US;
    }
    
    

}
