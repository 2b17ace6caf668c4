/*
 * Builds a closed triangle path inside a width x height box and reports that path as the shape's
 * outline, so shadows follow the triangle rather than the box.
 */
package app.icon;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;

public class TrianglePathShape extends PathShape {
    private Path path;
    public TrianglePathShape(Path path, float width, float height) {
        super(path, width, height);
        this.path = path;
    }
    public static TrianglePathShape createTriangle(float width, float height, boolean pointingTop) {
        Path path = new Path();
        // With width 20 and height 10, pointing up gives (0,10), (20,10), (10,0), and pointing
        // down gives (0,0), (10,10), (20,0).
        if (pointingTop) {
            path.moveTo(0, height);
            path.lineTo(width, height);
            path.lineTo(width / 2, 0);
        } else {
            path.moveTo(0, 0);
            path.lineTo(width / 2, height);
            path.lineTo(width, 0);
        }
        path.close();
        return new TrianglePathShape(path, width, height);
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setConvexPath(path);
    }
}
